/*
 * Static gateway between the app and the room and door backend: it sends Bluetooth door-open
 * records, face photo and face activation changes, face device and photo status queries, room
 * exits and temporary key requests through the Retrofit BaseRoomApi, and keeps the Bluetooth lock
 * list in a LitePal table. Most calls enqueue and report through a ModelCallBack wrapped in a
 * CommonCallback, whose convert turns the response data into the callback's type.
 * uploadBleOpenDoor and bleLockListFromServer without a callback block on execute(), so they
 * belong on a worker thread. bleLockList with a callback first answers from the table and then
 * refreshes it on a background thread.
 */
package com.ixtaro.etcommon.domain.model;

import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.bean.ActFacePam;
import com.ixtaro.etcommon.domain.bean.AuthKeyBean;
import com.ixtaro.etcommon.domain.bean.BleOpenRecord;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.ixtaro.etcommon.domain.bean.PhotoBean;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.database.ETOpenRecord;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.http.api.BaseRoomApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import retrofit2.Response;

/**
 * Holds no state of its own; the LitePal tables are the only data the methods share.
 */
public class BaseRoomModel {
    /**
     * Sends the whole batch in one blocking request; on success it deletes the records that are
     * stored in LitePal, and on failure it stores the batch so a later call can send it again.
     */
    public static void uploadBleOpenDoor(List<ETOpenRecord> records) {
        List<BleOpenRecord> bleOpenRecords = new ArrayList<>();
        for (ETOpenRecord record : records) {
            BleOpenRecord recordUpload = new BleOpenRecord();
            recordUpload.accessTime = record.getTimeStr();
            recordUpload.accessType = record.type;
            recordUpload.lockId = record.lockId;
            recordUpload.operator = record.operator;
            // These checks only log: a record with empty fields is still added and uploaded.
            if (TextUtils.isEmpty(recordUpload.accessTime)) {
                LogUtil.i("开门记录，accessTime 不应为空");
            }
            if (TextUtils.isEmpty(recordUpload.accessType)) {
                LogUtil.i("开门记录，accessType 不应为空");
            }
            if (TextUtils.isEmpty(recordUpload.lockId)) {
                LogUtil.i("开门记录，lockId 不应为空");
            }
            if (TextUtils.isEmpty(recordUpload.operator)) {
                LogUtil.i("开门记录，operator 不应为空");
            }
            bleOpenRecords.add(recordUpload);
        }
        try {
            // execute() blocks the calling thread until the server answers or an IOException is
            // thrown.
            Response<ServerResponse<Object>> response = RetrofitUtil.getAPI(BaseRoomApi.class)
                    .uploadBleOpenDoor(bleOpenRecords).execute();
            if (response.isSuccessful()) {
                ServerResponse<Object> result = response.body();
                if (result != null && result.isSuccess()) {
                    // Only stored records are deleted; records that were never saved are simply
                    // dropped once the upload succeeds.
                    for (ETOpenRecord record : records)
                        if (record.isSaved())
                            record.delete();
                    return;
                }
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }
        // Upload failed: keep unsaved records locally for a later retry
        if (records.size() > 0 && !records.get(0).isSaved())
            LitePal.saveAll(records);
    }

    /**
     * Wraps one record in a list, so it blocks and keeps failed records exactly like the batch
     * version.
     */
    public static void uploadBleOpenDoor(ETOpenRecord record) {
        List<ETOpenRecord> records = new ArrayList<>();
        records.add(record);
        uploadBleOpenDoor(records);
    }
    /**
     * Sends the form as string values, so failCount 3 goes out as "3"; convert discards the
     * response data, so the callback hears only success or failure.
     */
    public static void changeFace(String memberId, String realNamePhotoBase64, int failCount, ModelCallBack<Void> callBack) {
        Map<String, String> data = new HashMap<>();
        data.put("memberId", memberId);
        data.put("realNamePhotoBase64", realNamePhotoBase64);
        data.put("failCount",String.valueOf(failCount));
        LogUtil.v("okhttpfailCount="+failCount);
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .changeFace(data)
                .enqueue(new CommonCallback<Object, Void>(callBack) {
                    @Override
                    public Void convert(Object object) {
                        return null;
                    }
                });
    }

    public static void autoActivate(String memberId, boolean faceAutoActivate, ModelCallBack<Void> callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("memberId", memberId);
        // The server expects the flag as a number, so true is sent as 1 and false as 0.
        data.put("faceAutoActivate", faceAutoActivate ? 1 : 0);
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .autoActivate(data)
                .enqueue(new CommonCallback<Object, Void>(callBack) {
                    @Override
                    public Void convert(Object object) {
                        return null;
                    }
                });
    }

    /**
     * Paged query for face devices; note that the API takes communityId before memberId, the
     * reverse of this method's parameters. The list result reaches the callback unchanged.
     */
    public static void FaceDev(String memberId, String communityId, int pageNum, int pageSize, String orderBy, ModelCallBack<ServerListResult<FaceDev>> callBack) {
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .faceDevs(communityId, memberId, pageNum, pageSize, orderBy)
                .enqueue(new CommonCallback<ServerListResult<FaceDev>, ServerListResult<FaceDev>>(callBack) {
                    @Override
                    public ServerListResult<FaceDev> convert(ServerListResult<FaceDev> serverListResult) {
                        return serverListResult;
                    }
                });
    }

    public static void actFace(String communityId, String memberId, boolean active, List<String> deviceIdList, ModelCallBack<Void> callBack) {
        ActFacePam actFacePam = new ActFacePam();
        actFacePam.communityId = communityId;
        actFacePam.memberId = memberId;
        // When deviceIdList is null, the field keeps whatever default ActFacePam gives it.
        if (deviceIdList != null)
            actFacePam.deviceIdList = deviceIdList;
        // operateType 1 activates the face on the devices and 2 deactivates it.
        actFacePam.operateType = active ? 1 : 2;
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .actFace(actFacePam)
                .enqueue(new CommonCallback<Object, Void>(callBack) {
                    @Override
                    public Void convert(Object object) {
                        return null;
                    }
                });
    }

    /**
     * Passes the photo status from the server straight to the callback.
     */
    public static void getPhotoStatus(String communityId, String memberId, ModelCallBack<PhotoBean> callBack) {
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .getPhotoStatus(communityId, memberId)
                .enqueue(new CommonCallback<PhotoBean, PhotoBean>(callBack) {
                    @Override
                    public PhotoBean convert(PhotoBean photoBean) {
                        return photoBean;
                    }
                });
    }

    /**
     * Reads only the local table, with no network call, so it returns whatever the last refresh or
     * save left there.
     */
    public static List<BleLockBean> bleLockList() {
        return LitePal.findAll(BleLockBean.class);
    }

    /**
     * The callback may fire twice. It fires first, synchronously, with the cached rows, and again
     * after the background server refresh. If the server call fails, the cache stays and the
     * second result is the cached rows again.
     */
    public static void bleLockList(String communityId, ModelCallBack<List<BleLockBean>> callBack) {
        // The refresh runs on a single-thread executor, which is what lets it use the blocking
        // form of bleLockListFromServer.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<List<BleLockBean>>() {
            @Override
            public List<BleLockBean> doInBackground() throws Throwable {
                // No ids and no callback: this takes the blocking path and fetches every lock, so
                // the table caches all communities and any filtering happens here.
                List<BleLockBean> listServer = bleLockListFromServer(null, null, null);
                List<BleLockBean> listServerList = new ArrayList<>();
                List<BleLockBean> listFilter = new ArrayList<>();
                if (listServer != null) {
                    for (BleLockBean lockBean : listServer) {
                        // Duplicates are dropped using BleLockBean's equals, and the first copy is
                        // kept; the community filter sees only the copies that survive.
                        if (!listServerList.contains(lockBean)) {
                            listServerList.add(lockBean);
                            // Example: communityId "c1" with server locks A(c1) and B(c2) gives
                            // listFilter [A], while the table still stores both A and B.
                            if(StringUtils.isNotEmptyAndNull(communityId)){
                                if(communityId.equals(lockBean.communityId)){
                                    listFilter.add(lockBean);
                                }
                            }
                        }
                    }
                }
                // The whole table is replaced on every refresh. If listServer is null (the request
                // failed), the cached locks stay and are returned.
                if (listServer == null) {
                    return TextUtils.isEmpty(communityId) ? LitePal.findAll(BleLockBean.class) : LitePal.where("communityId=?", communityId).find(BleLockBean.class);
                }
                // Delete comes before save, so an empty but successful server list clears the
                // table and the callback receives an empty list.
                LitePal.deleteAll(BleLockBean.class);
                if (listServerList.size() > 0)
                    LitePal.saveAll(listServerList);
                if(TextUtils.isEmpty(communityId)){
                    return listServerList;
                }else {
                    return listFilter;   // 过滤指定小区
                }

            }

            @Override
            public void onSuccess(List<BleLockBean> result) {
                // Receives the result of doInBackground from ThreadUtils; this is the callback's
                // second call.
                LogUtil.i("okhttp bleLockList onSuccess = " + result.size());
                callBack.onResponse(result);
            }
        });
        // This first answer runs synchronously on the caller's thread with the rows cached before
        // the refresh, filtered the same way as the refreshed result.
        if (TextUtils.isEmpty(communityId)) {
            callBack.onResponse(LitePal.findAll(BleLockBean.class));
        } else {
            callBack.onResponse(LitePal.where("communityId=?", communityId).find(BleLockBean.class));
        }
    }

    /**
     * With a null callback it blocks and returns the lock list, or null on any failure; with a
     * callback it enqueues the request and returns null at once. Empty ids are left out of the
     * request, so the server applies no filter for them.
     */
    public static List<BleLockBean> bleLockListFromServer(String communityId, String buildingId, ModelCallBack<List<BleLockBean>> callBack) {
        Map<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(communityId))
            data.put("communityId", communityId);
        if (!TextUtils.isEmpty(buildingId))
            data.put("buildingId", buildingId);
        if (callBack == null) {
            // The blocking path refuses to run on the main thread and throws instead of making the
            // request.
            if (Looper.myLooper() == Looper.getMainLooper())
                throw new RuntimeException("not allowed on the main thread");
            try {
                Response<ServerResponse<List<BleLockBean>>> response = RetrofitUtil.getAPI(BaseRoomApi.class)
                        .bleLockList(data)
                        .execute();
                if (response.isSuccessful()) {
                    ServerResponse<List<BleLockBean>> result = response.body();
                    if (result != null && result.isSuccess()) {
                        // Data may itself be null, which bleLockList treats as a failed request
                        // and answers from the cache.
                        return result.Data;
                    }
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        } else {
            RetrofitUtil.getAPI(BaseRoomApi.class)
                    .bleLockList(data)
                    .enqueue(new CommonCallback<List<BleLockBean>, List<BleLockBean>>(callBack) {
                        @Override
                        public List<BleLockBean> convert(List<BleLockBean> bleLockBeans) {
                            return bleLockBeans;
                        }
                    });
        }
        // Reached after any failure in blocking mode and always in callback mode.
        return null;
    }

    public static void leaveRoom(String roomId, String userId, String byMemberId, ModelCallBack<Void> callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("userId", userId);
        // refuseId is sent only when byMemberId is non-empty; otherwise the request carries just
        // roomId and userId.
        if (!TextUtils.isEmpty(byMemberId)) {
            data.put("refuseId", byMemberId);
        }
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .leaveRoom(data)
                .enqueue(new CommonCallback<Object, Void>(callBack) {
                    @Override
                    public Void convert(Object object) {
                        return null;
                    }
                });
    }

    /**
     * Leaves a room by phone number instead of by user id; the response data is discarded, as in
     * leaveRoom.
     */
    public static void leaveRoom2(String roomId, String phone, ModelCallBack<Void> callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("phone", phone);
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .leaveRoom2(data)
                .enqueue(new CommonCallback<Object, Void>(callBack) {
                    @Override
                    public Void convert(Object object) {
                        return null;
                    }
                });
    }

    /**
     * Requests a temporary key for the member and passes the AuthKeyBean to the callback
     * unchanged.
     */
    public static void tempAuthKey(String memberId, ModelCallBack<AuthKeyBean> callBack) {
        RetrofitUtil.getAPI(BaseRoomApi.class)
                .tempAuthKey(memberId)
                .enqueue(new CommonCallback<AuthKeyBean, AuthKeyBean>(callBack) {
                    @Override
                    public AuthKeyBean convert(AuthKeyBean authKeyBean) {
                        return authKeyBean;
                    }
                });
    }


}
