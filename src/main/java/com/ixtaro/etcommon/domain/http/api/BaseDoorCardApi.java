package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.bean.SyncCardReader;
import com.ixtaro.etcommon.domain.database.DoorCardBean;
import com.ixtaro.etcommon.domain.database.ECCardBean;
import com.ixtaro.etcommon.domain.database.EcCardState;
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
 * ET卡相关http接口
 */
public interface BaseDoorCardApi {
    /**
     * 添加ET卡
     */
    @POST("rke/app/access-card/add")
    Call<ServerResponse<String>> addCard(@Body Map<String, String> edParam);

    /**
     * 删除ET卡
     */
    @POST("rke/app/access-card/delete/{memberId}/{cardId}")
    Call<ServerResponse<Object>> delCard(@Path("memberId") String memberId, @Path("cardId") String cardId);

    /**
     * ET卡列表
     */
    @GET("rke/app/access-card/list")
    Call<ServerResponse<List<DoorCardBean>>> doorCardList(@QueryMap Map<String, String> map);

    /**
     * 用户的ET卡信息
     */
    @GET("rke/app/access-card/get")
    Call<ServerResponse<ECCardBean>> memberCard(@Query("memberId") String memberId);

    /**
     * ET卡激活状态列表
     */
    @GET("rke/app/access-card/listActivateStatus")
    Call<ServerResponse<ServerListResult<EcCardState>>> cardStates(@Query("memberId") String memberId, @Query("communityId") String communityId,
                                                                   @Query("page") int page, @Query("pageSize") int pageSize, @Query("likeName") String likeName);

    /**
     * 激活/取消激活ET卡
     */
    @POST("rke/app/access-card/activate")
    Call<ServerResponse<Object>> actCardVpn(@Body Map<String, Object> objectMap);

    /**
     * 激活/取消激活ET卡
     */
    @POST("rke/app/access-card/updateActivateStatusByCardReaderId")
    Call<ServerResponse<Object>> actCard(@Body Map<String, String> stringMap);

    /**
     * 同步门禁卡权限
     */
    @GET("rke/app/access-card/listCardReaderByManager")
    Call<ServerResponse<ServerListResult<SyncCardReader>>> syncCardList(@QueryMap Map<String, Object> objectMap);

    /**
     * 电子卡激活或取消（新版app）
     */
    @POST("rke/app/access-card/updateActivateStatusByLockId")
    Call<ServerResponse<Object>> confirmDelCard(@Body Map<String, Object> objectMap);

}
