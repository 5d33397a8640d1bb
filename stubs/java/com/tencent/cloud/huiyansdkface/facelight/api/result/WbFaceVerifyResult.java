// Stand-in for the Tencent cloud face verification SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

import java.io.Serializable;

/** Outcome of one face verification; a failed one carries its error. */
public class WbFaceVerifyResult implements Serializable {
    private final boolean success;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, WbFaceError error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public WbFaceError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "WbFaceVerifyResult{success=" + success + ", error=" + error + "}";
    }
}
