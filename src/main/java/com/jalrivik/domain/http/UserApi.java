/*
 * Declares a single GET endpoint that asks the server whether the current user is an
 * administrator.
 */
package com.jalrivik.domain.http;

import com.ixtaro.etcommon.domain.http.ServerResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UserApi {
    @GET("rke/app/user/isAdministrator")
    Call<ServerResponse<Boolean>> isAdmin();
}
