/*
 * Wraps the community, storey, room and city queries for callers. The filtered community search
 * runs the blocking base-class query on a thread pool and posts the result or error to the
 * main-thread handler. The other methods enqueue Retrofit calls whose CommonCallback converts the
 * server payload into the list handed to the caller's callback.
 */
package com.jalrivik.domain.model;

import com.jalrivik.GlobalApplication;
import com.jalrivik.domain.bean.CityBean;
import com.jalrivik.domain.bean.CommunityBuilding;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.bean.StoreyBean;
import com.jalrivik.domain.http.CommunityApi;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.model.BaseCommunityModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.MyThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommunityModel extends BaseCommunityModel {
    /**
     * The result never comes back synchronously; the callback fires later, on the main thread.
     */
    public static void communityList(Boolean isPossess, double longitude, double latitude, Integer page, Integer pageSize,
                                     String provinceName,
                                     String cityName,
                                     String districtName,
                                     String communityName, ModelCallBack<List<CommunityBean>> callBack) {
        // The base-class query blocks, so it runs on the shared pool instead of the calling
        // thread.
        MyThreadPool.get().submit(new Runnable() {
            @Override
            public void run() {
                final List<CommunityBean> data = new ArrayList<>();
                try {
                    List<CommunityBean> datas = BaseCommunityModel.communityList(isPossess, longitude, latitude, page, pageSize,
                            provinceName, cityName, districtName, communityName);
                    // A null result from the base query becomes an empty list, so onResponse never
                    // receives null from this method.
                    if (datas != null) data.addAll(datas);
                    // Posting through the main-thread handler makes both onResponse and onFail run
                    // on the main thread.
                    GlobalApplication.mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(data);
                        }
                    });
                } catch (ModelException e) {
                    e.printStackTrace();
                    GlobalApplication.mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Overload of communityList that looks up buildings by device MAC codes; the server list is
     * handed over unchanged.
     */
    public static void communityList(Set<String> macCodeList, ModelCallBack<List<CommunityBuilding>> callBack) {
        RetrofitUtil.getAPI(CommunityApi.class).communityListByMac(macCodeList).enqueue(new CommonCallback<List<CommunityBuilding>, List<CommunityBuilding>>(callBack) {
            @Override
            public List<CommunityBuilding> convert(List<CommunityBuilding> list) {
                return list;
            }
        });
    }

    public static void storeyList(String buildingId, ModelCallBack<List<StoreyBean>> callBack) {
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so one request covers every
        // storey the server returns; convert drops the paging data and keeps only the records.
        RetrofitUtil.getAPI(CommunityApi.class).storeyList(buildingId, 1, Integer.MAX_VALUE).enqueue(new CommonCallback<ServerListResult<StoreyBean>, List<StoreyBean>>(callBack) {
            @Override
            public List<StoreyBean> convert(ServerListResult<StoreyBean> communityListResult) {
                // A null payload gives null to the callback, unlike the thread-pool search above,
                // which substitutes an empty list.
                return communityListResult != null ? communityListResult.records : null;
            }
        });
    }

    public static void roomList(String storyId, ModelCallBack<List<RoomBean>> callBack) {
        // Same single-page pattern as storeyList, keyed by storey id.
        RetrofitUtil.getAPI(CommunityApi.class).roomList(storyId, 1, Integer.MAX_VALUE).enqueue(new CommonCallback<ServerListResult<RoomBean>, List<RoomBean>>(callBack) {
            @Override
            public List<RoomBean> convert(ServerListResult<RoomBean> communityListResult) {
                return communityListResult != null ? communityListResult.records : null;
            }
        });
    }

    /**
     * Returns the whole region list from one unpaged request.
     */
    public static void cityList(ModelCallBack<List<CityBean>> callBack) {
        RetrofitUtil.getAPI(CommunityApi.class).cityList().enqueue(new CommonCallback<List<CityBean>, List<CityBean>>(callBack) {
            @Override
            public List<CityBean> convert(List<CityBean> list) {
                return list;
            }
        });
    }
}
