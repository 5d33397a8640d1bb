package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.ActFacePam;
import com.ixtaro.etcommon.domain.bean.AuthKeyBean;
import com.ixtaro.etcommon.domain.bean.BleOpenRecord;
import com.ixtaro.etcommon.domain.bean.CardReaderBean;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.ixtaro.etcommon.domain.bean.PhotoBean;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @function: 房屋相关接口
 **/
public interface BaseRoomApi {
    /**
     * 获取助记码
     */
    @GET("rke/app/access-door/getAccessPassword")
    Call<ServerResponse<AuthKeyBean>> tempAuthKey(@Query("cardReaderId") String cardReaderId);

    /**
     * 蓝牙门禁列表
     */
    @GET("rke/app/access-door/listLock")
    Call<ServerResponse<List<BleLockBean>>> bleLockList(@QueryMap Map<String, String> hashMap);

    /**
     * 房屋退出
     */
    @POST("rke/app/room/leave")
    Call<ServerResponse<Object>> leaveRoom(@Body Map<String, Object> objectMap);

    /**
     * 取消入住
     */
    @PUT("rke/app/room/cancelReadyRoom")
    Call<ServerResponse<Object>> leaveRoom2(@Body Map<String, Object> objectMap);

    /**
     * 变更人脸绑定状态
     */
    @POST("rke/app/access-face/changeFace")
    Call<ServerResponse<Object>> changeFace(@Body Map<String, String> objectMap);

    /**
     * 变更人脸绑定状态（蓝牙调用）
     */
    @POST("rke/app/access-face/activate")
    Call<ServerResponse<Object>> actFace(@Body ActFacePam pam);

    /**
     * 人脸绑定列表
     */
    @GET("rke/app/access-face/listActivateStatus")
    Call<ServerResponse<ServerListResult<FaceDev>>> faceDevs(@Query("memberId") String memberId,
                                                              @Query("communityId") String communityId,
                                                              @Query("page") int page, @Query("pageSize") int pageSize,
                                                              @Query("likeName") String likeName);

    /**
     * 获取实名认证照片和人脸照片比对状态
     */
    @GET("rke/app/access-face/getPhotoStatus")
    Call<ServerResponse<PhotoBean>> getPhotoStatus(@Query("communityId") String communityId,
                                                   @Query("memberId") String memberId);

    /**
     * 切换自动激活开关
     */
    @POST("rke/app/access-face/switchAutoActivate")
    Call<ServerResponse<Object>> autoActivate(@Body Map<String, Object> objectMap);

    /**
     * 蓝牙开门记录上传
     */
    @POST("rke/app/access-record/save")
    Call<ServerResponse<Object>> uploadBleOpenDoor(@Body List<BleOpenRecord> records);

    /**
     * 获取楼栋门禁（人行通行）
     */
    @GET("rke/app/access-door/listCardReader")
    Call<ServerResponse<List<CardReaderBean>>> cardReaderList(@Query("communityId") String communityId,
                                                              @Query("buildingId") String buildingId);

}
