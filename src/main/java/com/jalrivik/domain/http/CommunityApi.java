/*
 * Declares the Retrofit endpoints for community look-up: buildings matched to a set of device MAC
 * codes, paged storeys of a building, paged rooms of a storey, and the province-city-district
 * list. Each method only builds a Call; callers enqueue or execute it and unwrap the
 * ServerResponse.
 */
package com.jalrivik.domain.http;

import com.jalrivik.domain.bean.CityBean;
import com.jalrivik.domain.bean.CommunityBuilding;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.bean.StoreyBean;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.ServerResponse;

import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommunityApi {
    /**
     * Retrofit expands the set into one macCodeList query pair per element, in the set's iteration
     * order.
     */
    @GET("rke/app/distance/lock/qr/code")
    Call<ServerResponse<List<CommunityBuilding>>> communityListByMac(@Query("macCodeList") Set<String> macCodeList);

    @GET("rke/app/room/storey/by/building")
    Call<ServerResponse<ServerListResult<StoreyBean>>> storeyList(@Query("buildingId") String buildingId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("rke/app/room/list/by/story")
    Call<ServerResponse<ServerListResult<RoomBean>>> roomList(@Query("storeyId") String storeyId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("rke/app/distance/province/city/district")
    Call<ServerResponse<List<CityBean>>> cityList();
}
