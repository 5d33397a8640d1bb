/*
 * Synchronizes lock-related member data with the server through BaseMemberApi and mirrors parts of
 * it in the LitePal database. Face records are fetched per lock and status, and they replace the
 * locally stored rows for that pair. The pushFace and delFace lookups, however, return what was
 * stored before that refresh began. Status reports whose sending fails are saved as FaceStatusPam
 * rows. uploadLocalData later resends these, together with VPN-flagged ServerData rows, and
 * deletes each one the server accepts. A single volatile ServerData slot is filled asynchronously
 * by beforePullData and taken once by pullData for the same lock.
 */
package com.ixtaro.etcommon.domain.model;

import android.text.TextUtils;

import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.bean.ForeignPam;
import com.ixtaro.etcommon.domain.bean.MemberAuthInfo;
import com.ixtaro.etcommon.domain.bean.MemberAuthState;
import com.ixtaro.etcommon.domain.database.FaceBean;
import com.ixtaro.etcommon.domain.database.FaceStatusPam;
import com.ixtaro.etcommon.domain.database.KeyBean;
import com.ixtaro.etcommon.domain.database.ServerData;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.http.api.BaseMemberApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Response;

public class BaseMemberModel {

    /**
     * Holds the data prefetched by beforePullData for one lock. It is written from a network
     * callback and cleared by pullData, so it is volatile to make the latest reference visible
     * across threads.
     */
    volatile static ServerData _ServerData;

    /**
     * Blocking: each request runs synchronously through execute(), so call this off the Android
     * main thread. A row is deleted only when the HTTP call succeeds and the body reports success.
     * An IOException is printed and leaves the row for a later run, and the loop moves on to the
     * next row.
     */
    public static void uploadLocalData() {
        final List<FaceStatusPam> saveAll = LitePal.findAll(FaceStatusPam.class);
        if (saveAll != null && saveAll.size() > 0) {
            for (FaceStatusPam pam : saveAll) {
                try {
                    Response<ServerResponse<Object>> execute = RetrofitUtil.getAPI(BaseMemberApi.class).faceStatus(pam).execute();
                    if (execute.isSuccessful()) {
                        ServerResponse<Object> body = execute.body();
                        if (body!=null&&body.isSuccess()) {
                            pam.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Second pass: ServerData rows flagged isVpn=1 are resent as a single "data" form field,
        // the same shape notifyServer(String, ...) builds.
        final List<ServerData> bean = LitePal.where("isVpn=?", "1").find(ServerData.class);
        if (bean != null && bean.size() > 0) {
            for (ServerData pam : bean) {
                try {
                    Map<String, String> data = new HashMap<>();
                    data.put("data", pam.data);
                    Response<ServerResponse<Object>> execute = RetrofitUtil.getAPI(BaseMemberApi.class).notifyServer(data).execute();
                    if (execute.isSuccessful()) {
                        ServerResponse<Object> body = execute.body();
                        if (body!=null&&body.isSuccess()) {
                            pam.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param activateStatus 人脸照下发结构： 1-未下发；2-已下发；3-未删除；4-已删除
     */
    private static void faceList(String lockId, final int activateStatus, int pageNum, int pageSize, ModelCallBack<List<FaceBean>> callBack) {
        // Each returned FaceBean is stamped with the requested status and lockId before reaching
        // the caller. Those are the columns the callers use to delete and query local rows, so the
        // saved rows match later queries.
        RetrofitUtil.getAPI(BaseMemberApi.class).faceList(lockId, activateStatus, pageNum, pageSize).enqueue(new CommonCallback<List<FaceBean>, List<FaceBean>>(callBack) {
            @Override
            public List<FaceBean> convert(List<FaceBean> data) {
                for (FaceBean bean : data) {
                    bean.status = activateStatus;
                    bean.lockId = lockId;
                }
                return data;
            }
        });
    }

    /**
     * Returns the first stored status-1 face for this lock as it stood before this call. In
     * parallel it starts a refresh of one record (page 1, size 1), and the refreshed row only
     * becomes visible to a later call. On the first call for a lock nothing is stored yet, so the
     * result is null.
     */
    public static FaceBean pushFace(final String lockId) {
        final List<FaceBean> all = LitePal.where("lockId=? and status=?", lockId, String.valueOf(1)).find(FaceBean.class);
        faceList(lockId, 1, 1, 1, new ModelCallBack<List<FaceBean>>() {
            @Override
            public void onResponse(List<FaceBean> result) {
                // Replaces rather than merges: every stored status-1 row of this lock is removed
                // before the fresh page is saved, so an empty result clears the local rows.
                LitePal.deleteAll(FaceBean.class, "lockId=? and status=?", lockId, String.valueOf(1));
                if (result != null && result.size() > 0) {
                    LitePal.saveAll(result);
                }
            }

            @Override
            public void onFail(ModelException ex) {
                LogUtil.e(ex);
            }
        });
        if (all != null && all.size() > 0) {
            return all.get(0);
        }
        return null;
    }

    /**
     * Overload with no listener; the refresh still replaces the local status-3 rows.
     */
    public static FaceBean delFace(String lockId) {
        return delFace(lockId, null);
    }

    /**
     * Same snapshot-then-refresh pattern as pushFace, but for status 3 and up to 999 records. The
     * returned value is the first stored bean whose isLimit() is false, or null when none qualify.
     * The optional callBack gets the refreshed list, or the failure, only after the local table
     * has been replaced.
     */
    public static FaceBean delFace(final String lockId, final ModelCallBack<List<FaceBean>> callBack) {
        final List<FaceBean> faceBeans = LitePal.where("lockId=? and status=?", lockId, String.valueOf(3)).find(FaceBean.class);
        faceList(lockId, 3, 1, 999, new ModelCallBack<List<FaceBean>>() {
            @Override
            public void onResponse(List<FaceBean> result) {
                LitePal.deleteAll(FaceBean.class, "lockId=? and status=?", lockId, String.valueOf(3));
                if (result != null && result.size() > 0) {
                    LitePal.saveAll(result);
                }
                if (callBack != null) {
                    callBack.onResponse(result);
                }
            }

            @Override
            public void onFail(ModelException ex) {
                LogUtil.e(ex);
                if (callBack != null) {
                    callBack.onFail(ex);
                }
            }
        });
        if (faceBeans != null && faceBeans.size() > 0) {
            for (FaceBean faceBean : faceBeans) {
                if (!faceBean.isLimit()) {
                    return faceBean;
                }
            }
        }
        return null;
    }

    /**
     * Prefetch for pullData. An empty lockId is ignored, and a request is sent only when the slot
     * is empty or holds another lock's data, so repeated calls for the cached lock do not reach
     * the server. A null or empty reply leaves the slot unchanged, and a failure is logged and
     * passed to AlertModel.
     */
    public static void beforePullData(final String lockId) {
        if (TextUtils.isEmpty(lockId)) {
            return;
        }
        if (_ServerData == null || TextUtils.isEmpty(_ServerData.lockId) || !_ServerData.lockId.equals(lockId)) {
            ModelCallBack<String> response = new ModelCallBack<String>() {
                @Override
                public void onResponse(String data) {
                    if (StringUtils.isNotEmptyAndNull(data)) {
                        // Overwrites data cached for any other lock; only one lock's data is held
                        // at a time.
                        _ServerData = new ServerData(data, lockId);
                    }
                }

                @Override
                public void onFail(ModelException ex) {
                    LogUtil.e(ex);
                    AlertModel.alert(BaseMemberModel.class, ex.getMessage());
                }
            };
            RetrofitUtil.getAPI(BaseMemberApi.class).pullData(lockId).enqueue(new CommonCallback<String, String>(response) {
                @Override
                public String convert(String data) {
                    return data;
                }
            });
        }
    }

    /**
     * Hands out the prefetched data at most once: a copy is returned and the slot is cleared. The
     * next call for the same lock therefore returns null until beforePullData fetches again. It
     * also returns null when the slot belongs to another lock or lockId is null.
     */
    public static ServerData pullData(String lockId) {
        if (_ServerData != null && !TextUtils.isEmpty(_ServerData.lockId) && _ServerData.lockId.equals(lockId)) {
            ServerData data = _ServerData.copy();
            _ServerData = null;
            return data;
        }
        return null;
    }

    /**
     * Reports status 4 for this member on this lock; a transport failure queues the report
     * locally.
     */
    public static void delFaceOk(String lockId, String memberId, ModelCallBack<Void> callBack) {
        faceStatus(lockId, 4, memberId, callBack);
    }

    /**
     * Reports status 2 for this member on this lock; a transport failure queues the report
     * locally.
     */
    public static void pushFaceOk(String lockId, String memberId, ModelCallBack<Void> callBack) {
        faceStatus(lockId, 2, memberId, callBack);
    }

    /**
     * @param activateStatus 1-未下发；2-已下发；3-未删除；4-已删除
     */
    private static void faceStatus(final String lockId, final int activateStatus, final String memberId, ModelCallBack<Void> callBack) {
        final FaceStatusPam pam = new FaceStatusPam();
        pam.lockId = lockId;
        pam.activateStatus = activateStatus;
        pam.memberId = memberId;
        RetrofitUtil.getAPI(BaseMemberApi.class).faceStatus(pam).enqueue(new CommonCallback<Object, Void>(callBack) {
            @Override
            public Void convert(Object data) {
                return null;
            }

            @Override
            public void onFailure(Call<ServerResponse<Object>> call, Throwable t) {
                super.onFailure(call, t);
                // Only this transport-failure path saves the request for uploadLocalData. A reply
                // that arrives but is rejected is not queued.
                pam.save();
            }
        });
    }

    /**
     * Blocking variant: true only when the server accepted status 2. It performs network I/O on
     * the calling thread.
     */
    public static boolean pushFaceOk(String lockId, String memberId) {
        return faceStatus(lockId, 2, memberId);
    }

    private static boolean faceStatus(String lockId, int activateStatus, String memberId) {
        FaceStatusPam pam = new FaceStatusPam();
        pam.lockId = lockId;
        pam.activateStatus = activateStatus;
        pam.memberId = memberId;
        try {
            Response<ServerResponse<Object>> response = RetrofitUtil.getAPI(BaseMemberApi.class).faceStatus(pam).execute();
            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                return true;
            }
        } catch (IOException e) {
            // Only an IOException queues the report for uploadLocalData. An HTTP error or a body
            // with isSuccess false returns false without saving.
            pam.save();
        }
        return false;
    }

    /**
     * Sends data as the single "data" field. Unlike faceStatus, a failed send here is not stored
     * locally.
     */
    public static void notifyServer(String data, ModelCallBack<Void> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        RetrofitUtil.getAPI(BaseMemberApi.class).notifyServer(params).enqueue(new CommonCallback<Object, Void>(callBack) {
            @Override
            public Void convert(Object data) {
                return null;
            }
        });
    }

    /**
     * Blocking: returns the server's Data string on success. It returns null when the HTTP status
     * or the body reports failure, and lets IOException propagate to the caller.
     */
    public static String faceFeature(String lockId, String base64String) throws IOException {
        Response<ServerResponse<String>> response = RetrofitUtil.getAPI(BaseMemberApi.class).faceFeature(lockId, base64String).execute();
        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
            return response.body().Data;
        }
        return null;
    }

    /**
     * Same contract as faceFeature: returns Data on success, null on a rejected reply, and throws
     * on I/O failure.
     */
    public static String faceUrl(String faceKey) throws IOException {
        Response<ServerResponse<String>> response = RetrofitUtil.getAPI(BaseMemberApi.class).faceUrl(faceKey).execute();
        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
            return response.body().Data;
        }
        return null;
    }

    public static void faceUrl(String faceKey, ModelCallBack<String> callBack) {
        RetrofitUtil.getAPI(BaseMemberApi.class).faceUrl(faceKey).enqueue(new CommonCallback<String, String>(callBack) {
            @Override
            public String convert(String data) {
                return data;
            }
        });
    }

    /**
     * Fetches one dictionary type and caches it: all stored rows of that type are deleted and the
     * new list is saved. A null or empty result therefore clears the cache for that type. callBack
     * must be non-null, since both paths invoke it unconditionally.
     */
    public static void keys(final String type, final ModelCallBack<List<KeyBean>> callBack) {
        ModelCallBack<List<KeyBean>> backCallBack = new ModelCallBack<List<KeyBean>>() {
            @Override
            public void onResponse(List<KeyBean> result) {
                if (result != null) {
                    // Tagging happens before the save because keyType is the column that deleteAll
                    // and the cached lookups select by.
                    for (KeyBean bean : result) {
                        bean.keyType = type;
                    }
                }
                LitePal.deleteAll(KeyBean.class, "keyType=?", type);
                if (result != null && result.size() > 0) {
                    LitePal.saveAll(result);
                }
                callBack.onResponse(result);
            }

            @Override
            public void onFail(ModelException ex) {
                callBack.onFail(ex);
            }
        };
        RetrofitUtil.getAPI(BaseMemberApi.class).keys(type).enqueue(new CommonCallback<List<KeyBean>, List<KeyBean>>(backCallBack) {
            @Override
            public List<KeyBean> convert(List<KeyBean> data) {
                return data;
            }
        });
    }

    public static void sexKeys(ModelCallBack<List<KeyBean>> callBack) {
        keys("SEX", callBack);
    }

    public static void certificateKeys(ModelCallBack<List<KeyBean>> callBack) {
        keys("CERTIFICATE_TYPE", callBack);
    }

    public static void nationKeys(ModelCallBack<List<KeyBean>> callBack) {
        keys("NATION", callBack);
    }

    public static void nationalityKeys(ModelCallBack<List<KeyBean>> callBack) {
        keys("NATIONALITY", callBack);
    }

    /**
     * Cache-first only for SEX: it answers from the stored keys when any exist, otherwise it
     * fetches them, which also fills the cache through keys. The other dictionary types are
     * fetched from the server on every use.
     */
    private static void getSexKeys(ModelCallBack<List<KeyBean>> callBack) {
        final List<KeyBean> key = LitePal.where("keyType=?", "SEX").find(KeyBean.class);
        if (key != null && key.size() > 0) {
            callBack.onResponse(key);
        } else {
            sexKeys(callBack);
        }
    }

    /**
     * Maps a description to its numeric code: the first bean whose dictDesc equals sex yields
     * Integer.parseInt(dictValue). No match, a null list or a fetch failure all end in onFail with
     * the same message. sex must be non-null, and a non-numeric dictValue throws
     * NumberFormatException.
     */
    public static void convertSex(final String sex, final ModelCallBack<Integer> callBack) {
        getSexKeys(new ModelCallBack<List<KeyBean>>() {
            @Override
            public void onResponse(List<KeyBean> result) {
                if (result != null) {
                    for (KeyBean bean : result) {
                        if (sex.equals(bean.dictDesc)) {
                            callBack.onResponse(Integer.parseInt(bean.dictValue));
                            return;
                        }
                    }
                }
                callBack.onFail(new ModelException("缺性别参数"));
            }

            @Override
            public void onFail(ModelException ex) {
                callBack.onFail(new ModelException("缺性别参数"));
            }
        });
    }

    /**
     * Reverse lookup in the certificate-type dictionary, fetched afresh on every call. The code is
     * compared as text via String.valueOf, so a null sexValue becomes "null" and matches only a
     * dictValue with that text. No match or a failure answers onResponse with the fallback string
     * instead of calling onFail.
     */
    public static void getCertificateStr(final Integer sexValue, final ModelCallBack<String> callBack) {
        certificateKeys(new ModelCallBack<List<KeyBean>>() {
            @Override
            public void onResponse(List<KeyBean> result) {
                if (result != null) {
                    for (KeyBean bean : result) {
                        if (String.valueOf(sexValue).equals(bean.dictValue)) {
                            callBack.onResponse(bean.dictDesc);
                            return;
                        }
                    }
                }
                callBack.onResponse("未知");
            }

            @Override
            public void onFail(ModelException ex) {
                callBack.onResponse("未知");
            }
        });
    }

    /**
     * Same lookup and fallback as getCertificateStr, against the NATION dictionary.
     */
    public static void getNationStr(final Integer sexValue, final ModelCallBack<String> callBack) {
        nationKeys(new ModelCallBack<List<KeyBean>>() {
            @Override
            public void onResponse(List<KeyBean> result) {
                if (result != null) {
                    for (KeyBean bean : result) {
                        if (String.valueOf(sexValue).equals(bean.dictValue)) {
                            callBack.onResponse(bean.dictDesc);
                            return;
                        }
                    }
                }
                callBack.onResponse("未知");
            }

            @Override
            public void onFail(ModelException ex) {
                callBack.onResponse("未知");
            }
        });
    }

    /**
     * Same lookup and fallback as getCertificateStr, against the NATIONALITY dictionary.
     */
    public static void getCountryStr(final Integer sexValue, final ModelCallBack<String> callBack) {
        nationalityKeys(new ModelCallBack<List<KeyBean>>() {
            @Override
            public void onResponse(List<KeyBean> result) {
                if (result != null) {
                    for (KeyBean bean : result) {
                        if (String.valueOf(sexValue).equals(bean.dictValue)) {
                            callBack.onResponse(bean.dictDesc);
                            return;
                        }
                    }
                }
                callBack.onResponse("未知");
            }

            @Override
            public void onFail(ModelException ex) {
                callBack.onResponse("未知");
            }
        });
    }

    /**
     * Same lookup and fallback, but over the SEX list from getSexKeys, so it may be answered from
     * the local cache without a request.
     */
    public static void getSexStr(final Integer sexValue, final ModelCallBack<String> callBack) {
        getSexKeys(new ModelCallBack<List<KeyBean>>() {
            @Override
            public void onResponse(List<KeyBean> result) {
                if (result != null) {
                    for (KeyBean bean : result) {
                        if (String.valueOf(sexValue).equals(bean.dictValue)) {
                            callBack.onResponse(bean.dictDesc);
                            return;
                        }
                    }
                }
                callBack.onResponse("未知");
            }

            @Override
            public void onFail(ModelException ex) {
                callBack.onResponse("未知");
            }
        });
    }

    /**
     * memberId is sent only when non-empty, so the request can omit it. communityId is always put,
     * even when null.
     */
    public static void memberCommunityAuthState(String memberId, String communityId, ModelCallBack<MemberAuthState> callBack) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(memberId)) {
            params.put("memberId", memberId);
        }
        params.put("communityId", communityId);
        RetrofitUtil.getAPI(BaseMemberApi.class).memberAuthState(params).enqueue(new CommonCallback<MemberAuthState, MemberAuthState>(callBack) {
            @Override
            public MemberAuthState convert(MemberAuthState data) {
                return data;
            }
        });
    }

    /**
     * Uses the same memberAuthState endpoint as memberCommunityAuthState and differs only in
     * sending roomId.
     */
    public static void memberRoomAuthState(String memberId, String roomId, ModelCallBack<MemberAuthState> callBack) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(memberId)) {
            params.put("memberId", memberId);
        }
        params.put("roomId", roomId);
        RetrofitUtil.getAPI(BaseMemberApi.class).memberAuthState(params).enqueue(new CommonCallback<MemberAuthState, MemberAuthState>(callBack) {
            @Override
            public MemberAuthState convert(MemberAuthState data) {
                return data;
            }
        });
    }

    public static void memberAuthedInfo(String memberId, ModelCallBack<MemberAuthInfo> callBack) {
        RetrofitUtil.getAPI(BaseMemberApi.class).memberAuthedInfo(memberId).enqueue(new CommonCallback<MemberAuthInfo, MemberAuthInfo>(callBack) {
            @Override
            public MemberAuthInfo convert(MemberAuthInfo data) {
                return data;
            }
        });
    }

    /**
     * The server's Boolean is dropped; the caller only learns success or failure.
     */
    public static void foreignAuth(ForeignPam pam, ModelCallBack<Void> callBack) {
        RetrofitUtil.getAPI(BaseMemberApi.class).foreignAuth(pam).enqueue(new CommonCallback<Boolean, Void>(callBack) {
            @Override
            public Void convert(Boolean data) {
                return null;
            }
        });
    }

}
