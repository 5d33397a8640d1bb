/*
 * Pairs a login user id and an order number with an AuthParameter kept as a JSON string, which
 * Gson converts on each get and set.
 */
package com.ixtaro.etcommon.domain.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

public class AuthInfo {

    /**
     * 用户登录Id
     */
    public String LoginUserId;
    /**
     * 配置
     */
    public String authParameter;
    /**
     * 订单号
     */
    public String  orderNo;

    /**
     * Parses a fresh object on every call, so edits to the returned object are not stored unless
     * passed back through setAuthParameter. Null or empty text returns null.
     */
    public AuthParameter getAuthParameter() {
        if (!TextUtils.isEmpty(authParameter))
            return new Gson().fromJson(authParameter, AuthParameter.class);

        return null;
    }

    public void setAuthParameter(AuthParameter parameter) {
        authParameter = new Gson().toJson(parameter);
    }
}
