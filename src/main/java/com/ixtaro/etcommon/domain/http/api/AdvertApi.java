package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.AdvertBean;
import com.ixtaro.etcommon.domain.database.ProclamationInfo;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 广告部分http接口
 */
public interface AdvertApi {
    /**
     * 获取广告信息
     */
    @GET("rke/app/advertising/userADStatus")
    Call<ServerResponse<AdvertBean>> userADStatus();

    /**
     * 获取公告信息
     */
    @GET("rke/app/app-announce")
    Call<ServerResponse<ProclamationInfo>> proclamation();
}
