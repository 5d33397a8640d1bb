// Stand-in for the Tencent cloud face verification SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

import java.io.Serializable;

/** Why a login or a verification failed: the area (domain), a code, and texts for user and log. */
public class WbFaceError implements Serializable {
    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "WbFaceError{domain='" + domain + "', code='" + code + "', desc='" + desc + "', reason='" + reason + "'}";
    }
}
