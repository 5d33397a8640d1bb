// Stand-in for the Tencent cloud face verification SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkface.facelight.process;

/** Face verification settings. */
public class FaceVerifyStatus {
    /** Liveness check mode. */
    public enum Mode {
        GRADE
    }
}
