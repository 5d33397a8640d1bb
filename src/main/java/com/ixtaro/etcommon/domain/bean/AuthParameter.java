/*
 * Describes one authentication request: an action string fixed by a static factory, the member id,
 * optional nick, phone, authParam and data, and an EXIDCardResult stored as JSON. The constructor
 * is private, so outside code creates instances only through the factories or by deserialization.
 * The is checks compare action against the same constants. When the object is turned into JSON,
 * the private authResult string goes with it, but the transient _result cache does not.
 */
package com.ixtaro.etcommon.domain.bean;

import com.google.gson.Gson;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import java.io.Serializable;

public class AuthParameter implements Serializable {
    /**
     * 住户认证（会员认证）
     */
    private final static String Member_Auth = "Member_Auth";

    /**
     * 访客认证
     */
    private final static String Stranger_Auth = "Stranger_Auth";

    /**
     * 住户未实名认证，检查该人是否是住户
     */
    private final static String CheckResident = "CheckResident";

    /**
     * 访客认证
     */
    private final static String Stranger_Repair_Auth = "Stranger_Repair_Auth";

    /**
     * 普通认证
     */
    public final static String Repair_Auth = "Repair_Auth";

    /**
     * 登录操作
     */
    private final static String LoginUser_Auth = "LoginUser_Auth";

    /**
     * 操作执行的方式
     */
    public String action;
    /**
     * 用户ID
     */
    public String memberId;

    public String nick;
    /**
     * 参数
     */
    public AuthParam authParam;
    /**
     * data
     */
    public Serializable data;
    public String phone;

    private AuthParameter(String memberId, String action) {
        this.memberId = memberId;
        this.action = action;
    }

    public static AuthParameter repairAuth(String memberId) {
        return new AuthParameter(memberId, Repair_Auth);
    }

    public static AuthParameter memberAuth(String memberId) {
        return new AuthParameter(memberId, Member_Auth);
    }

    public static AuthParameter strangerAuth(String memberId) {
        return new AuthParameter(memberId, Stranger_Auth);
    }

    public static AuthParameter checkResident(String memberId) {
        return new AuthParameter(memberId, CheckResident);
    }

    public static AuthParameter strangerRepairAuth(String memberId) {
        return new AuthParameter(memberId, Stranger_Repair_Auth);
    }

    /**
     * The key is stored in memberId, so for this action memberId holds the key rather than a
     * member id.
     */
    public static AuthParameter loginUserAuth(String key) {
        return new AuthParameter(key, LoginUser_Auth);
    }

    public boolean isLoginUserAuth() {
        return LoginUser_Auth.equals(action);
    }

    /**
     * transient keeps this cache out of Java serialization and Gson output. After deserialization
     * it starts null and is rebuilt from authResult on the first read.
     */
    private transient EXIDCardResult _result;

    /**
     * Parses authResult once and then reuses the object. If authResult is null, Gson returns null,
     * so the parse is retried on each call. setAuthResult does not reset the cache, so after a
     * first successful read, later sets are not seen here on the same instance.
     */
    public EXIDCardResult getAuthResult() {
        if (_result == null)
            _result = new Gson().fromJson(authResult, EXIDCardResult.class);

        return _result;
    }

    private String authResult;

    /**
     * Keeps the result only as JSON text, so later changes to the caller's object do not affect
     * what is stored.
     */
    public void setAuthResult(EXIDCardResult result) {
        authResult = new Gson().toJson(result);
    }

    public boolean isMemberAuth() {
        return Member_Auth.equals(action);
    }

    public boolean isStrangerAuth() {
        return Stranger_Auth.equals(action);
    }

    public boolean isCheckResident() {
        return CheckResident.equals(action);
    }

    public boolean isStrangerRepairAuth() {
        return Stranger_Repair_Auth.equals(action);
    }

    public boolean isRepair() {
        return Repair_Auth.equals(action);
    }
}
