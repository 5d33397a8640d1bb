package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.AuthParam;
import com.ixtaro.etcommon.domain.bean.EncryptRealName;
import com.ixtaro.etcommon.domain.bean.OcrBean;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 实名认证部分相关http接口
 */
public interface BaseAuthApi {
    /**
     * 用户人脸认证参数
     */
    @GET("rke/app/real-name-auth/getSdkParams")
    Call<ServerResponse<AuthParam>> authParameter(@Query("type") int type, @QueryMap Map<String, String> objectMap);

    /**
     * 查询人脸认证记录
     */
    @GET("rke/app/real-name-auth/queryFaceRecord")
    Call<ServerResponse<Object>> getFaceResult(@Query("orderNo") String orderNo);

    /**
     * 获取OCR识别结果
     */
    @GET("rke/app/real-name-auth/getOcrResult")
    Call<ServerResponse<OcrBean>> getOcrResult(@Query("orderNo") String orderNo, @Query("name") String name);

    /**
     * 补充OCR实名信息
     */
    @FormUrlEncoded
    @PUT("rke/app/real-name-auth/ocrSupplementRealNameInfo")
    Call<ServerResponse<EncryptRealName>> increaseOcr(@Field("orderNo") String orderNo, @Field("name") String name);
}
