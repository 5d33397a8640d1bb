/*
 * Declares the Retrofit endpoints for rooms: listing a community's rooms, a member's rooms and the
 * rooms they may still bind, binding, unbinding and applying for rooms, auditing and cancelling
 * applications, room members, access records, remote door opening and transfer of room ownership.
 * Fixed parameters use @Query or @Path, while open-ended ones arrive as maps, either serialized as
 * the request body by the configured converter or sent as query pairs through @QueryMap. Calls
 * typed with Object carry no typed payload, so callers can rely only on success or failure.
 */
package com.jalrivik.domain.http;

import com.jalrivik.domain.bean.AccessBean;
import com.jalrivik.domain.bean.ApplyRoom;
import com.jalrivik.domain.bean.NoBoundRoom;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.bean.RoomPower;
import com.jalrivik.domain.bean.RoomUser;
import com.jalrivik.domain.parameter.RoomBindPam;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The path rke/app/auth/room/apply serves three calls told apart only by HTTP method: POST
 * applies, PUT audits and GET lists. roomList is overloaded: the three-argument form pages a
 * community's rooms, while the two-argument form lists one member's rooms in a community without
 * paging.
 */
public interface RoomApi {
    //所有业委会绑定的房屋列表
    @GET("rke/app/room/list")
    Call<ServerResponse<ServerListResult<RoomBean>>> roomList(@Query("communityId") String communityId, @Query("page") int page,
                                                              @Query("pageSize") int pageSize);

    //社区下住户的所有的房屋列表
    @GET("rke/app/room/member/list/{memberId}")
    Call<ServerResponse<List<RoomBean>>> memberRoom(@Path("memberId") String memberId, @Query("communityId") String communityId);

    //社区下住户可以绑定的房屋列表
    @GET("rke/app/room/member/notBoundRooms")
    Call<ServerResponse<List<NoBoundRoom>>> memberNotBoundRooms(@Query("communityId") String communityId, @Query("memberId") String memberId);

    //用户绑定房屋
    @POST("rke/app/room/memberAddRooms")
    Call<ServerResponse<Boolean>> bindRoom(@Body RoomBindPam bindPam);

    //用户绑定房屋
    @POST("rke/app/room/memberAddRoomsNew")
    Call<ServerResponse<Object>> memberAddRoomsNew(@Body RoomBindPam bindPam);

    //用户申请绑定房屋
    @POST("rke/app/auth/room/apply")
    Call<ServerResponse<ServerListResult<RoomBean>>> applyRoom(@Body Map<String, String> params);

    //用户绑定房屋审核
    @PUT("rke/app/auth/room/apply")
    Call<ServerResponse<Object>> applyAudit(@Body Map<String, Object> params);

    //用户取消绑定房屋
    @PUT("rke/app/room/member/unbindRoom")
    Call<ServerResponse<Object>> unBindRoom(@Body Map<String, String> params);

    //用户取消申请绑定房屋
    @PUT("rke/app/auth/room/apply/memberCancelApplyRoom")
    Call<ServerResponse<Object>> memberCancelApplyRoom(@Body Map<String, String> param);

    //门禁在线管理-门禁开放-远程开门接口
    @POST("rke/app/access-door/remoteAccess/{deviceId}")
    Call<ServerResponse<Object>> remoteOpen(@Path("deviceId") String deviceId);

    //房屋的成员
    @GET("rke/app/room/check/in/user")
    Call<ServerResponse<List<RoomUser>>> memberList(@Query("roomId") String roomId);

    //房屋绑定列表
    @GET("rke/app/auth/room/apply")
    Call<ServerResponse<ServerListResult<ApplyRoom>>> applyRoomList(@QueryMap Map<String, Object> params);

    //用户取消申请绑定房屋
    @PUT("rke/app/auth/room/apply/cancel")
    Call<ServerResponse<Object>> cancelApplyRoom(@Body Map<String, String> param);

    //通行记录
    @GET("rke/app/access-record/listBelongUser")
    Call<ServerResponse<ServerListResult<AccessBean>>> recordsList(@Query("communityId") String communityId, @Query("page") int page, @Query("pageSize") int pageSize, @QueryMap Map<String, String> params);

    /**
     * 获取当前登陆用户在当前小区的房屋信息
     *
     * @param memberId    经办人ID
     * @param communityId 社区ID
     */
    @GET("rke/app/room/getCurrentUserRoomList")
    Call<ServerResponse<List<RoomBean>>> roomList(@Query("memberId") String memberId, @Query("communityId") String communityId);

    /**
     * The room id goes into the URL path rather than the query, and the reply is a single
     * RoomPower object, not a list. roomPowerMove below sends its string map as query pairs and
     * the file as the only multipart part.
     */
    @GET("rke/app/room/getResidentRoomUserInfo/{roomId}")
    Call<ServerResponse<RoomPower>> roomPower(@Path("roomId") String roomId);

    //房主变更
    @Multipart
    @PUT("rke/app/room/transferMemberRoom")
    Call<ServerResponse<Object>> roomPowerMove(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);
}
