package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.BuildingItem;
import com.ixtaro.etcommon.domain.bean.CaptureItem;
import com.ixtaro.etcommon.domain.bean.RealName;
import com.ixtaro.etcommon.domain.bean.RejectBean;
import com.ixtaro.etcommon.domain.bean.SelectBuildItem;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.bean.StoreyRoom;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 楼栋相关http接口
 */
public interface BaseBuildingApi {
    /**
     * 查询最近使用的楼栋
     */
    @GET("rke/app/building/getRecentBuilding")
    Call<ServerResponse<ServerListResult<BuildingItem>>> buildingList(@QueryMap Map<String, Object> objectMap);

    /**
     * 获取抓拍设备
     */
    @GET("rke/app/building/getBuildingDevice")
    Call<ServerResponse<List<CaptureItem>>> captureList(@QueryMap Map<String, Object> objectMap);

    /**
     * 获取楼栋的实名认证人员信息
     */
    @GET("rke/app/building/getBuildingRealInfo")
    Call<ServerResponse<ServerListResult<RealName>>> realNameList(@Query("buildingId") String buildingId,
                                                                  @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取楼栋的拒绝名单
     */
    @GET("rke/app/manager-user-refusal-info/selectByType")
    Call<ServerResponse<ServerListResult<RejectBean>>> rejectList(@Query("type") int type, @Query("page") int page,
                                                                  @Query("pageSize") int pageSize);

    /**
     * 获取管理楼栋列表
     */
    @GET("rke/app/access-door/listBuilding")
    Call<ServerResponse<ServerListResult<SelectBuildItem>>> selectBuildingList(@QueryMap Map<String, Object> objectMap);

    /**
     * 获取门牌号列表
     */
    @GET("rke/app/manager-user-building/listStoreyRoom")
    Call<ServerResponse<List<StoreyRoom>>> storeyRoomList(@QueryMap Map<String, Object> objectMap);

    /**
     * 获取管理楼栋列表（人行通行）
     */
    @GET("rke/app/verification/listBuilding")
    Call<ServerResponse<ServerListResult<SelectBuildItem>>> verificationBuildingList(@QueryMap Map<String, Object> objectMap);

}
