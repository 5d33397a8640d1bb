package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.CallerInfo;
import com.ixtaro.etcommon.domain.bean.ImgVerifyCode;
import com.ixtaro.etcommon.domain.bean.UpdateBean;
import com.ixtaro.etcommon.domain.bean.UserBean;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * @function: 用户相关接口
 **/
public interface BaseUserApi {
    /**
     * 用户登录(用户账户)
     */
    @POST("rke/app/user/login")
    Call<ServerResponse<UserBean>> login(@Body RequestBody requestBody);

    /**
     * 用户登录
     */
    @POST("rke/app/user/login")
    Call<ServerResponse<Object>> mgrLogin(@Body RequestBody requestBody);

    /**
     * 获取短信验证信息
     */
    @FormUrlEncoded
    @POST("rke/app/user/sendVerifyCode/{phoneNumber}")
    Call<ServerResponse<Object>> smsCode(@Path("phoneNumber") String phoneNumber, @Field("type") String type,
                                         @Field("clientType") String clientType, @Field("imageVerifyKey") String imageVerifyKey,
                                         @Field("imageVerifyCode") String imageVerifyCode);

    /**
     * 忘记密码
     */
    @POST("rke/app/user/resetPassword")
    Call<ServerResponse<Object>> resetPassword(@Body Map<String, String> pwdMap);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @PUT("rke/app/user/updatePassword")
    Call<ServerResponse<Boolean>> updatePwd(@FieldMap Map<String, String> fieldMap);

    /**
     * 更新用户昵称或头像
     */
    @POST("rke/app/user/updateUserInfo")
    Call<ServerResponse<UserBean>> updateUser(@Body Map<String, String> uploadMap);

    /**
     * 用户退出
     */
    @POST("rke/app/user/logout")
    Call<ServerResponse<Boolean>> exit();

    /**
     * 获取用户信息
     */
    @GET("rke/app/user/self/info")
    Call<ServerResponse<UserBean>> loginInfo();

    /**
     * 获取图形验证码
     */
    @GET("rke/app/user/generateImgVerifyCode")
    Call<ServerResponse<ImgVerifyCode>> imgVerifyCode();

    /**
     * 清除人脸特征值
     */
    @FormUrlEncoded
    @POST("rke/app/access-face/cleanFeature")
    Call<ServerResponse<Object>> cleanFeature(@Field("memberId") String memberId);

    /**
     * 账号注销
     */
    @PUT("rke/app/user/deleteUser")
    Call<ServerResponse<Object>> delAccount();

    /**
     * 版本更新
     */
    @POST("rke/app/app-version/checkVersion")
    Call<ServerResponse<UpdateBean>> checkVersion(@Body Map<String, String> verMap);

    /**
     * 获取提供商联系方式
     */
    @GET("rke/app/app-download/getAppCustomerServiceInfo")
    Call<ServerResponse<CallerInfo>> callerInfo(@Query("clientType") String clientType);

    /**
     * 拉取房屋入住权限
     */
    @FormUrlEncoded
    @POST("rke/app/room/sendTransferMemberRoomVerifyCode")
    Call<ServerResponse<Object>> pullRoomPowerStart(@FieldMap Map<String, String> uploadMap);

    /**
     * 拉取房屋入住权限完成
     */
    @FormUrlEncoded
    @PUT("rke/app/room/transferMemberRoomBySmsVerifyCode")
    Call<ServerResponse<Object>> pullRoomPowerComplete(@FieldMap Map<String, String> uploadMap);
}
