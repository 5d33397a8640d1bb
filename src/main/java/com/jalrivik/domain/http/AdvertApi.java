package com.jalrivik.domain.http;

import com.jalrivik.domain.bean.AdvertBean;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 广告开关
 */
public interface AdvertApi {
    //获取用户广告开关状态
    @GET("rke/app/advertising/userADStatus")
    Call<ServerResponse<AdvertBean>> userADStatus();
}
