/*
 * Sends door card actions to the server through the Retrofit `BaseDoorCardApi` and keeps LitePal
 * tables as the local cache. A bind or activation that fails is stored as an `EcCardAct` row, and
 * a delete confirmation that fails is stored as a `DelCardPam` row. `uploadLocalData` and
 * `uploadLocalDelCard` later replay those rows and delete the ones the server accepts. Card states
 * per member (`EcCardState`) and cards pending deletion per lock (`DoorCardBean` with status 3)
 * are fetched from the server and replace their local rows wholesale. `bindCard`,
 * `confirmDelCard(DelCardPam)` and the two upload methods block on `execute()`, so Android
 * requires them to run off the main thread; the other calls go through `enqueue` and report to a
 * `ModelCallBack`.
 */
package com.ixtaro.etcommon.domain.model;

import android.text.TextUtils;

import com.ixtaro.bledev.bean.ECCard;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.bean.SyncCardReader;
import com.ixtaro.etcommon.domain.database.DelCardPam;
import com.ixtaro.etcommon.domain.database.DoorCardBean;
import com.ixtaro.etcommon.domain.database.ECCardBean;
import com.ixtaro.etcommon.domain.database.EcCardAct;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.http.api.BaseDoorCardApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ThreadPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import retrofit2.Call;

/**
 * 门卡管理相关接口
 * */
public class BaseDoorCardModel {

    /**
     * Replays every cached bind or activation against the server on the calling thread, since
     * bindCard runs blocking calls; rows without a uuid were cached by actCard and are resent
     * through it asynchronously. Rows whose replay succeeds are deleted; rows that fail are kept.
     */
    public static void uploadLocalData() {
        List<EcCardAct> localDatas = LitePal.findAll(EcCardAct.class);
        if (localDatas != null && localDatas.size() > 0) {
            for (EcCardAct cardAct : localDatas) {
                // Only `actCard`'s failure path saves rows without a uuid, so those rows go back
                // through `actCard`. Its failure handler finds the existing row by `cardId` and
                // status and does not add a second one.
                if (TextUtils.isEmpty(cardAct.getUuid())) {
                    actCard(cardAct.memberId, cardAct.cardId, cardAct.cardReaderId, cardAct.activateStatus, new ModelCallBack<Void>() {
                        @Override
                        public void onResponse(Void vo) {
                        }

                        @Override
                        public void onFail(ModelException e) {
                            LogUtil.e(e);
                        }
                    });
                    continue;
                }
                // The stored step lets the replay resume where it stopped. For example, a row with
                // step "activate" and activateStatus 2 skips the add call and goes straight to
                // activation with `isActivate` true.
                bindCard(cardAct.memberId, cardAct.getUuid(), cardAct.getCardType(), cardAct.cardId, cardAct.cardReaderId,cardAct.activateStatus == 2, cardAct.step);
            }

        }

    }

    /**
     * The replay runs synchronously, one row at a time. A row is deleted only after the server
     * confirms it, so failed rows stay for the next call.
     */
    public static void uploadLocalDelCard() {
        List<DelCardPam> delDatas = LitePal.findAll(DelCardPam.class);
        if (delDatas != null && delDatas.size() > 0) {
            for (DelCardPam delPam : delDatas) {
                if (confirmDelCard(delPam)) {
                    delPam.delete();
                }
            }
        }
    }

    /**
     * Runs in two phases: the add call moves step from "add" to "activate", and the activation
     * then runs only if `isActivate` is set. Example: step is null and `isActivate` is false; a
     * good add gives res true and clears the cache rows for the uuid. With `isActivate` true and a
     * failed activation, res ends false and the row is saved with step "activate" and
     * activateStatus 2.
     */
    public static boolean bindCard(String memberId, String uuid, String cardType, String cardId, String cardReaderId, boolean isActivate, String step ) {
        boolean res = false;
        // A fresh bind passes no step, so it starts at the add phase.
        if (TextUtils.isEmpty(step)) {
            step = "add";
        }

        if (step.equals("add")) {
            Map<String, String> pam = new HashMap<>();
            pam.put("memberId", memberId);
            pam.put("uuid", uuid);
            pam.put("id", cardId);
            pam.put("cardType", String.valueOf(cardType));
            try {
                retrofit2.Response<ServerResponse<String>> response = RetrofitUtil.getAPI(BaseDoorCardApi.class).addCard(pam).execute();
                // Success needs a 2xx status and a non-null body whose success flag is set.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    res = true;
                    step = "activate";
                }
            } catch (IOException e) {
                // After an IOException, res stays false and step stays "add", so the bind is
                // cached for a full retry.
                e.printStackTrace();
            } finally {
                LogUtil.i(String.format("通知服务器绑卡：bindCard(memberId=%s, uuid=%s, cardType=%s,cardId=%s,cardReaderId=%s,isActivate=%s,执行=%s)", memberId, uuid, cardType + "(" + ECCard.getCardTypeStr(cardType) + ")", cardId,cardReaderId,isActivate, res));
            }
        }

        // Activation runs after a successful add in this invocation or for a cached record whose
        // step is already "activate".
        if (step.equals("activate") && isActivate) {
            Map<String, String> pam2 = new HashMap<>();
            pam2.put("memberId", memberId);
            pam2.put("cardId", cardId);
            pam2.put("id", cardId);
            pam2.put("cardReaderId", cardReaderId);
            pam2.put("activateStatus", "2");
            // Resetting res here lets the activation outcome alone decide the return value, so a
            // good add followed by a failed activation returns false.
            res = false;
            try {
                //激活卡
                retrofit2.Response<ServerResponse<Object>> resp = RetrofitUtil.getAPI(BaseDoorCardApi.class).actCard(pam2).execute();
                if (resp.isSuccessful()) {
                    ServerResponse<Object> response = resp.body();
                    if (response != null && response.isSuccess()) {
                        res = true;
                        // This also clears rows for the same card that `actCard` cached without a
                        // uuid, matching on `cardId` and status 2.
                        LitePal.deleteAll(EcCardAct.class, "cardId = ? and activateStatus= ?", cardId, "2");
                    }
                }
            } catch (IOException e) {
                LogUtil.e(e);
                // A network IOException, an HTTP error or a non-success body marks activation as
                // failed.
                res = false;
            } finally {
                LogUtil.i(String.format("通知服务器激活卡：bindCard(memberId=%s, uuid=%s, cardType=%s,cardId=%s,cardReaderId=%s,isActivate=%s,执行=%s)", memberId, uuid, cardType + "(" + ECCard.getCardTypeStr(cardType) + ")", cardId,cardReaderId,isActivate, res));
            }
        }

        // On any failure the pending action is upserted by uuid, keeping the step reached so far.
        // A failed add stays "add"; a failed activation after a good add is stored as "activate".
        // The stored record keeps cardReaderId for the replay.
        if (!res) {
            //本地保存
            EcCardAct cardAct = new EcCardAct();
            cardAct.memberId = memberId;
            cardAct.cardId = cardId;
            cardAct.cardReaderId = cardReaderId;
            cardAct.setUuid(uuid);
            cardAct.setCardType(cardType);
            cardAct.activateStatus = isActivate ? 2 : 0;
            cardAct.step = step;
            // The `uuid=?` condition makes repeated failures update a single row per uuid instead
            // of inserting duplicates.
            if (!cardAct.saveOrUpdate("uuid=?", uuid)) {
                LogUtil.i("保存本地失败" + cardAct.toString());
            }
        }
        // When res is true every cached row with this uuid is removed.
        if (res) {
            //执行成功的，删除残留失败数据
            LitePal.deleteAll(EcCardAct.class, "uuid = ?", uuid);
        }
        // Returns true only when the last phase that ran succeeded.
        return res;
    }

    /**
     * Reads only the local copy, which `cacheCardState` fills; no network call is made here.
     */
    public static List<EcCardState> cardStates(String memberId) {
        return LitePal.where("memberId= ?", memberId).find(EcCardState.class);
    }

    /**
     * 是否有本地缓存的待提交门卡记录
     * */
    public static boolean hasLocalCard(String memberId) {
        //本地数据激活状态
        List<EcCardAct> acts = LitePal.where("memberId= ?", memberId).find(EcCardAct.class);
        // Counts rows from both cache paths, those with a uuid from `bindCard` and those without
        // from `actCard`.
        return acts != null && acts.size() > 0;
    }

    /**
     * Refreshes on a pool thread. The lock on the class object serializes overlapping refreshes
     * started here. The page size of 99999 fetches every state in one request, and the empty
     * `cardType` is the same value the request would get from a caller.
     */
    public static void cacheCardState(final String memberId, final String communityId) {
        ThreadPool.get().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseDoorCardModel.class) {
                    try {
                        retrofit2.Response<ServerResponse<ServerListResult<EcCardState>>> response = RetrofitUtil.getAPI(BaseDoorCardApi.class).cardStates(memberId, communityId, 1, 99999, "").execute();
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            ServerListResult<EcCardState> cardStateServerListResult = response.body().Data;
                            if (cardStateServerListResult != null && cardStateServerListResult.records != null) {
                                for (EcCardState cardState : cardStateServerListResult.records) {
                                    if (TextUtils.isEmpty(cardState.memberId)) {
                                        cardState.memberId = memberId;//服务器未返回memberId时补上当前成员
                                    }
                                }
                                // The member's old rows are deleted before saving, so states the
                                // server no longer lists disappear locally. An empty records list
                                // clears the member's cache. A failed request, or null records,
                                // leaves the cache as it was.
                                LitePal.deleteAll(EcCardState.class, "memberId= ?", memberId);
                                if (cardStateServerListResult.records != null && cardStateServerListResult.records.size() > 0) {
                                    LitePal.saveAll(cardStateServerListResult.records);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The paged query result goes only to the callback and is never stored. `convert` fills in a
     * missing `memberId` the same way `cacheCardState` does.
     */
    public static void cardStates(String memberId, String communityId, int pageIndex, int pageSize, String cardType, ModelCallBack<ServerListResult<EcCardState>> back) {
        Call<ServerResponse<ServerListResult<EcCardState>>> state = RetrofitUtil.getAPI(BaseDoorCardApi.class).cardStates(memberId, communityId, pageIndex, pageSize, cardType);
        state.enqueue(new CommonCallback<ServerListResult<EcCardState>, ServerListResult<EcCardState>>(back) {
            @Override
            public ServerListResult<EcCardState> convert(ServerListResult<EcCardState> cardStateServerListResult) {
                if (cardStateServerListResult != null && cardStateServerListResult.records.size() > 0) {
                    for (EcCardState cardState : cardStateServerListResult.records) {
                        if (TextUtils.isEmpty(cardState.memberId)) {
                            cardState.memberId = memberId;//服务器未返回memberId时补上当前成员
                        }
                    }
                }

                return cardStateServerListResult;
            }
        });

    }

    /**
     * `cardIds` is sent as a single string exactly as given. On success the body is dropped and
     * the callback receives null.
     */
    public static void delCard(String memberId, String cardIds, final ModelCallBack<Void> modelCallBack) {
        Call<ServerResponse<Object>> call = RetrofitUtil.getAPI(BaseDoorCardApi.class).delCard(memberId, cardIds);
        call.enqueue(new CommonCallback<Object, Void>(modelCallBack) {
            @Override
            public Void convert(Object o) {
                return null;
            }
        });
    }

    /**
     * Unlike `actCard`, a failure here caches nothing locally, so nothing is replayed later.
     */
    public static void actCardVpn(String memberId, String cardId, String cardReaderId, final ModelCallBack<Void> callBack) {
        Map<String, Object> pam = new HashMap<>();
        pam.put("memberId", memberId);
        pam.put("cardId", cardId);
        pam.put("cardReaderId", cardReaderId);


        Call<ServerResponse<Object>> call = RetrofitUtil.getAPI(BaseDoorCardApi.class).actCardVpn(pam);
        call.enqueue(new CommonCallback<Object, Void>(callBack) {
            @Override
            public Void convert(Object o) {
                return null;
            }
        });
    }

    /**
     * On success, this deletes cached rows matching `cardId` and `activateStatus`. On failure, it
     * saves one uuid-less row for `uploadLocalData` unless one already exists. Both paths call
     * `callBack`, so it must not be null.
     */
    public static void actCard(String memberId,final String cardId,String cardReaderId,final int activateStatus,final ModelCallBack<Void> callBack) {
        Map<String, String> pam = new HashMap<>();
        pam.put("memberId", memberId);
        pam.put("cardId", cardId);
        pam.put("id", cardId);
        pam.put("cardReaderId", cardReaderId);
        pam.put("activateStatus",String.valueOf(activateStatus));

        ModelCallBack<Void> cardBack = new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void vo) {
                LitePal.deleteAll(EcCardAct.class,"cardId = ? and activateStatus= ?",cardId,String.valueOf(activateStatus));
                callBack.onResponse(null);
            }

            @Override
            public void onFail(ModelException e) {
                // This lookup keeps repeated failed replays of the same card and status from
                // piling up rows.
                List<EcCardAct> actList =  LitePal.where("cardId = ? and activateStatus= ?",cardId,String.valueOf(activateStatus)).find(EcCardAct.class);
                if (actList == null || actList.size() == 0){
                    EcCardAct action = new EcCardAct();
                    action.cardId = cardId;
                    action.memberId = memberId;
                    action.cardReaderId = cardReaderId;
                    action.activateStatus = activateStatus;
                    action.save();
                }
                callBack.onFail(e);
            }
        };
        Call<ServerResponse<Object>> call = RetrofitUtil.getAPI(BaseDoorCardApi.class).actCard(pam);
        call.enqueue(new CommonCallback<Object, Void>(cardBack) {
            @Override
            public Void convert(Object aVoid) {
                return null;
            }
        });
    }

    /**
     * Uses activateStatus 2, the same value `bindCard` sends when activating.
     */
    public static void actCard(String memberId, String cardId, String cardReaderId, final ModelCallBack<Void> callBack) {
        actCard(memberId, cardId, cardReaderId, 2,callBack);
    }

    /**
     * 会根据 lockId 到服务器更新状态为 3【待删除】的记录
     * */
    public static List<DoorCardBean> doorCardDelList(final String lockId) {
        // With a null callback, failures are shown through `AlertModel` instead of being passed
        // on.
        return doorCardDelList(lockId, null);
    }

    /**
     * Returns the cached status-3 cards at once and refreshes them in the background. The caller
     * therefore gets the result of the previous refresh, and the new list is only visible on the
     * next call. An empty `lockId` returns null and sends no request.
     */
    public static List<DoorCardBean> doorCardDelList(final String lockId, final ModelCallBack<List<DoorCardBean>> callback) {
        if (TextUtils.isEmpty(lockId)) {
            return null;
        }
        List<DoorCardBean> cache = LitePal.where("lockId=? and status=?", lockId, String.valueOf(3)).find(DoorCardBean.class);
        ModelCallBack<List<DoorCardBean>> back = new ModelCallBack<List<DoorCardBean>>() {
            @Override
            public void onResponse(List<DoorCardBean> vo) {
                // Replaces the lock's whole status-3 set, so an empty server list empties the
                // cache.
                LitePal.deleteAll(DoorCardBean.class, "lockId=? and status=?", lockId, String.valueOf(3));
                if (vo != null && vo.size() > 0) {
                    LitePal.saveAll(vo);
                }
                if (callback != null) {
                    callback.onResponse(vo);
                }
            }

            @Override
            public void onFail(ModelException e) {
                LogUtil.e(e);
                if (callback != null) {
                    callback.onFail(e);
                } else {
                    AlertModel.alert(BaseDoorCardModel.class, e.getMessage());
                }
            }
        };
        doorCardList(3, lockId, back);
        return cache;
    }

    /**
     * 指定状态的门卡记录
     *
     * @param status 门卡状态，为 null 时不按状态过滤
     */
    private static void doorCardList(final Integer status, final String lockId, ModelCallBack<List<DoorCardBean>> back) {
        Map<String, String> pam = new HashMap<>();
        // With a null status, no `activateStatus` filter is sent.
        if (status != null) {
            pam.put("activateStatus", String.valueOf(status));
        }

        if (!TextUtils.isEmpty(lockId)) {
            pam.put("lockId", lockId);
        }
        Call<ServerResponse<List<DoorCardBean>>> call = RetrofitUtil.getAPI(BaseDoorCardApi.class).doorCardList(pam);
        call.enqueue(new CommonCallback<List<DoorCardBean>, List<DoorCardBean>>(back) {

            @Override
            public List<DoorCardBean> convert(List<DoorCardBean> doorCardBeans) {
                if (doorCardBeans != null) {
                    for (DoorCardBean bean : doorCardBeans) {
                        // Stamping `lockId` and status onto each bean lets the saved rows match
                        // the `lockId=? and status=?` query in `doorCardDelList`. A null status is
                        // stored as -1.
                        bean.lockId = lockId;
                        bean.status = status != null ? status : -1;
                    }
                }
                return doorCardBeans;
            }
        });

    }

    /**
     * Local rows are removed first, then the server is told asynchronously. If that notice fails
     * at the transport level, `confirmDelCard` caches it for `uploadLocalDelCard`.
     */
    public static void delLocalCard(final String lockId, List<ECCard> cards) {
        if (cards != null && cards.size() > 0) {
            int col = 0;
            List<String> list = new ArrayList<>();
            for (ECCard card : cards) {
                // Deletion matches on `cardId` alone, whatever the lock. `col` sums the deleted
                // rows across all cards, for the log only.
                col += LitePal.deleteAll(DoorCardBean.class, "cardId=?", card.cardId);
                list.add(card.cardId);
            }

            LogUtil.i("okhttp 携带删卡完成，从本地数据库清除记录" + col);
            confirmDelCard(lockId, list, new ModelCallBack<Void>() {
                @Override
                public void onResponse(Void vo) {
                    LogUtil.i("okhttp 通知服务器携带删卡完成");
                }

                @Override
                public void onFail(ModelException e) {
                    LogUtil.i("okhttp 通知服务器携带删卡失败" + e.getMessage());
                }
            });
        }
    }

    /**
     * Replays one cached confirmation and blocks. Returns true only for a 2xx response whose body
     * reports success. An IOException or any other outcome returns false, which keeps the row
     * cached.
     */
    public static boolean confirmDelCard(DelCardPam pam) {
        try {
            Map<String, Object> pam_ = new HashMap<>();
            pam_.put("lockId", pam.lockId);
            pam_.put("activateStatus", pam.activateStatus);
            pam_.put("cardIdList", pam.cardIdList);

            retrofit2.Response<ServerResponse<Object>> resp = RetrofitUtil.getAPI(BaseDoorCardApi.class).confirmDelCard(pam_).execute();
            if (resp.isSuccessful()) {
                ServerResponse<Object> response = resp.body();
                return response != null && response.isSuccess();
            }

        } catch (IOException e) {
            LogUtil.e("提交缓存的从设备端已删除门卡记录失败=" + e.getMessage());
        }
        return false;
    }

    /**
     * 通知服务器门卡已从设备端删除，请求失败时缓存到本地
     * */
    public static void confirmDelCard(final String lockId, List<String> cardIds, final ModelCallBack<Void> callBack) {
        Call<ServerResponse<Object>> call;
        final DelCardPam pam = new DelCardPam();
        pam.lockId = lockId;
        // Every confirmation sent from here, and every one cached from here, carries
        // activateStatus 4.
        pam.activateStatus = 4;
        pam.cardIdList = new ArrayList<>();
        // The ids are copied into a list the saved `pam` owns. `cardIds` must not be null.
        pam.cardIdList.addAll(cardIds);
        Map<String, Object> pam_ = new HashMap<>();
        pam_.put("lockId", lockId);
        pam_.put("activateStatus", pam.activateStatus);
        pam_.put("cardIdList", pam.cardIdList);

        call = RetrofitUtil.getAPI(BaseDoorCardApi.class).confirmDelCard(pam_);
        call.enqueue(new CommonCallback<Object, Void>(callBack) {
            @Override
            public void onFailure(Call<ServerResponse<Object>> call, Throwable t) {
                super.onFailure(call, t);
                // Retrofit calls `onFailure` for network or processing errors only. A response
                // with an error status or a failed body is therefore not cached.
                pam.save();
            }

            @Override
            public Void convert(Object aVoid) {
                return null;
            }
        });
    }

    //获取用户下门卡信息
    public static void memberCard(String memberId, ModelCallBack<ECCardBean> modelCallBack) {
        // The server's `ECCardBean` is passed to the callback unchanged.
        Call<ServerResponse<ECCardBean>> call = RetrofitUtil.getAPI(BaseDoorCardApi.class).memberCard(memberId);
        call.enqueue(new CommonCallback<ECCardBean, ECCardBean>(modelCallBack) {
            @Override
            public ECCardBean convert(ECCardBean o) {
                return o;
            }
        });
    }

    public static void syncCardList(String communityId, String buildingId, int page, int pageSize, ModelCallBack<List<SyncCardReader>> modelCallBack) {
        Map<String, Object> pam = new HashMap<>();
        // Empty `communityId` and `buildingId` are left out of the request, while `page` and
        // `pageSize` are always sent.
        if (!TextUtils.isEmpty(communityId)) {
            pam.put("communityId", communityId);
        }
        if (!TextUtils.isEmpty(buildingId)) {
            pam.put("buildingId", buildingId);
        }
        pam.put("page", page);
        pam.put("pageSize", pageSize);
        Call<ServerResponse<ServerListResult<SyncCardReader>>> call = RetrofitUtil.getAPI(BaseDoorCardApi.class).syncCardList(pam);
        call.enqueue(new CommonCallback<ServerListResult<SyncCardReader>, List<SyncCardReader>>(modelCallBack) {
            @Override
            public List<SyncCardReader> convert(ServerListResult<SyncCardReader> object) {
                // Only the records list goes to the callback, or null when the result itself is
                // null.
                return object != null ? object.records : null;
            }
        });
    }
}
