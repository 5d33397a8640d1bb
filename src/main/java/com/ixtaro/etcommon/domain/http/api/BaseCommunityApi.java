package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.SelectBuildItem;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 小区相关http接口
 */
public interface BaseCommunityApi {
    /**
     * 获取小区列表
     */
    @GET("rke/app/distance")
    Call<ServerResponse<ServerListResult<CommunityBean>>> communityList(@QueryMap Map<String, String> map);

    /**
     * 获取小区下的楼栋列表
     */
    @GET("rke/app/room/building/by/community")
    Call<ServerResponse<ServerListResult<SelectBuildItem>>> buildingList(@QueryMap Map<String, Object> objectMap);

    /**
     * 获取管理楼栋列表
     */
    @GET("rke/app/manager-user-building/listBuilding")
    Call<ServerResponse<ServerListResult<SelectBuildItem>>> mgrBuildingList(@QueryMap Map<String, Object> objectMap);
}
