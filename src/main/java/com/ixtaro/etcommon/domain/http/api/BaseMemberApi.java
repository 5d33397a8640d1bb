package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.ForeignPam;
import com.ixtaro.etcommon.domain.bean.MemberAuthInfo;
import com.ixtaro.etcommon.domain.bean.MemberAuthState;
import com.ixtaro.etcommon.domain.database.FaceBean;
import com.ixtaro.etcommon.domain.database.FaceStatusPam;
import com.ixtaro.etcommon.domain.database.KeyBean;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 用户相关http接口
 */
public interface BaseMemberApi {
    /**
     * 上传锁记录
     */
    @POST("rke/app/data-sync/forwardFromDevice")
    Call<ServerResponse<Object>> notifyServer(@Body Map<String, String> objectMap);

    /**
     * 获取密钥
     */
    @GET("rke/app/dict/{typeCode}")
    Call<ServerResponse<List<KeyBean>>> keys(@Path("typeCode") String typeCode);

    /**
     * 获取离线密钥
     */
    @GET("rke/app/data-sync/pull")
    Call<ServerResponse<String>> pullData(@Query("lockId") String lockId);

    /**
     * 获取用户所有小区的实名认证信息
     */
    @GET("rke/app/member-real-name-info/checkMemberTheProjectIsAuth")
    Call<ServerResponse<MemberAuthState>> memberAuthState(@QueryMap Map<String, String> objectMap);

    /**
     * 获取用户当前小区的实名认证信息详情
     */
    @GET("rke/app/member-real-name-info/getMemberRealNameInfo")
    Call<ServerResponse<MemberAuthInfo>> memberAuthedInfo(@Query("memberId") String memberId);

    /**
     * 人脸列表
     */
    @GET("rke/app/access-face/listForBluetoothOperate")
    Call<ServerResponse<List<FaceBean>>> faceList(@Query("lockId") String lockId, @Query("activateStatus") int actStatus,
                                                  @Query("page") int page, @Query("size") int size);

    /**
     * 激活/取消激活人脸
     */
    @POST("rke/app/access-face/updateActivateStatusByLockId")
    Call<ServerResponse<Object>> faceStatus(@Body FaceStatusPam pam);

    /**
     * 获取用户人脸特征值
     */
    @GET("rke/app/access-face/getMemberFaceFeature")
    Call<ServerResponse<String>> faceFeature(@Query("memberId") String memberId, @Query("deviceId") String deviceId);

    /**
     * 获取用户实名认证时的人脸照片
     */
    @GET("rke/app/member-real-name-info/getRealNamePhotoUrl")
    Call<ServerResponse<String>> faceUrl(@Query("memberId") String memberId);

    /**
     * 境外人员远程认证
     */
    @POST("rke/app/user-member/overseaMemberAuth")
    Call<ServerResponse<Boolean>> foreignAuth(@Body ForeignPam pam);
}
