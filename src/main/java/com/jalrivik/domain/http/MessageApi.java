/*
 * Declares the Retrofit endpoints for push messages: fetching pages of messages the server has not
 * delivered, acknowledging receipt by message id, updating a message, and reporting lock or
 * card-reader changes together with an int type.
 */
package com.jalrivik.domain.http;

import com.jalrivik.domain.bean.UnPushMessageBean;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageApi {
    //推送未到服务器的信息列表
    @GET("rke/app/user-message-push-record/getUnPushMessage")
    Call<ServerResponse<ServerListResult<UnPushMessageBean>>> unPushList(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("rke/app/user-message-push-record/callbackReceived")
    Call<ServerResponse<Boolean>> notifyServer(@Query("msgId") long msgId);

    @GET("rke/app/user-message/updateById")
    Call<ServerResponse<Object>> updateMsg(@Query("id") String id);

    @GET("rke/app/change/device/changeLock")
    Call<ServerResponse<Boolean>> lockMessage(@Query("doorId") String doorId, @Query("lockId") String doorLockIds, @Query("type") int type);

    /**
     * Parameter names differ from the query keys here: doorId fills the cardId key and doorLockID
     * fills lockId.
     */
    @GET("rke/app/change/device/changeCardReader")
    Call<ServerResponse<Boolean>> cardReaderMessage(@Query("cardId") String doorId,@Query("lockId") String doorLockID, @Query("type") int type);
}
