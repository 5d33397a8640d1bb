package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.RegionBean;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 服务器相关http接口
 */
public interface ServerApi {
    /**
     * 获取地址列表接口
     **/
    @GET("rke/app/app-addr/getAppAddrList")
    Call<ServerResponse<List<RegionBean>>> serverList();

    /**
     * 获取距离最近的区域接口
     **/
    @GET("rke/app/app-addr/getNearestRegion")
    Call<ServerResponse<RegionBean>> currentServer(@Query("provinceName") String proName, @Query("cityName") String cityName,
                                                   @Query("areaName") String areaName);
}
