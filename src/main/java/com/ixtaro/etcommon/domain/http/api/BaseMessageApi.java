package com.ixtaro.etcommon.domain.http.api;

import com.ixtaro.etcommon.domain.bean.MessageBean;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * @function: 消息相关http接口
 **/
public interface BaseMessageApi {
    /**
     * 消息列表
     */
    @GET("rke/app/user-message/selectAll")
    Call<ServerResponse<ServerListResult<MessageBean>>> msgList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 绑定消息推送通道ID
     */
    @GET("rke/app/user-message-channel/bindChannelId")
    Call<ServerResponse<Boolean>> bindChannelId(@Query("channelId") String channelId, @Query("userId") String userId,
                                                @Query("type") int type);
}
