/*
 * Declares the Retrofit endpoints for managing community members: a paged member list, verify-code
 * checking, deletion, manual authentication, and download and upload of encrypted real-name
 * records. Form endpoints send their fields URL-encoded, while the upload sends the
 * EncryptRealName object as the request body through the converter configured on the Retrofit
 * instance.
 */
package com.jalrivik.domain.http;

import com.jalrivik.domain.bean.MemberBean;
import com.ixtaro.etcommon.domain.bean.EncryptRealName;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MemberApi {
    //住户列表
    @GET("rke/app/user-member/memberList")
    Call<ServerResponse<ServerListResult<MemberBean>>> memberList(@Query("communityId") String communityId, @Query("page") int page,
                                                                  @Query("pageSize") int pageSize);

    //    住户校验校验码
    @FormUrlEncoded
    @POST("rke/app/user-member/checkVerifyCode")
    Call<ServerResponse<Long>> memberAuthCode(@Field("phoneNumber") String phoneNumber, @Field("verifyCode") String verifyCode, @Field("nickName") String nickName);

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "rke/app/user-member/delete")
    Call<ServerResponse<Boolean>> delMember(@Field("memberId") String memberId);

    @FormUrlEncoded
    @POST("rke/app/user-member/artificial-auth")
    Call<ServerResponse<Boolean>> manualAuth(@Field("memberId") String memberId);

    @GET("rke/app/member-real-name-info/getUserMemberEncryptRealNameInfo")
    Call<ServerResponse<List<EncryptRealName>>> encryptRealNameInfo(@Query("memberId") String memberId);

    @POST("rke/app/member-real-name-info/upload/member-encrypt-real-name-info")
    Call<ServerResponse<Boolean>> uploadAuthInfo(@Body EncryptRealName info);
}
