// Stand-in for the Tencent cloud face verification SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Face verification entry point. There is no camera screen and no cloud behind the stand-in: a
 * verification returns the result a host or a test set beforehand with {@link #setVerifyResult}
 * (it serves one verification). With none set, the verification ends as cancelled by the user
 * (not successful). Login succeeds when the bundle carries complete {@link InputData} under
 * "inputData", and fails in the "WBFaceErrorDomainParams" domain otherwise. Every callback runs on
 * the main thread.
 */
public class WbCloudFaceVerifySdk {
    /** Parameters of one verification order, as issued by the app's server. */
    public static class InputData implements Serializable {
        public final String extParams;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String license;

        public InputData(String extParams, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode verifyMode, String license) {
            this.extParams = extParams;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.license = license;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private static final Object LOCK = new Object();
    private static WbFaceVerifyResult nextResult;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean loggedIn;

    private WbCloudFaceVerifySdk() {
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** Sets the outcome of the next verification. Null clears it. */
    public static void setVerifyResult(WbFaceVerifyResult result) {
        synchronized (LOCK) {
            nextResult = result;
        }
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        Serializable input = data == null ? null : data.getSerializable("inputData");
        final boolean complete = input instanceof InputData
                && !TextUtils.isEmpty(((InputData) input).appId)
                && !TextUtils.isEmpty(((InputData) input).orderNo)
                && !TextUtils.isEmpty(((InputData) input).sign);
        mainHandler.post(() -> {
            loggedIn = complete;
            if (complete) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "-1",
                        "parameters are incomplete", "inputData is missing or incomplete"));
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        final WbFaceVerifyResult given;
        synchronized (LOCK) {
            given = nextResult;
            nextResult = null;
        }
        final boolean ready = loggedIn;
        mainHandler.post(() -> {
            WbFaceVerifyResult result;
            if (!ready) {
                result = new WbFaceVerifyResult(false, new WbFaceError("WBFaceErrorDomainParams", "-1",
                        "not logged in", "startWbFaceVerifySdk called before a successful initSdk"));
            } else if (given != null) {
                result = given;
            } else {
                result = new WbFaceVerifyResult(false, new WbFaceError("WBFaceErrorDomainNativeProcess", "-2",
                        "cancelled by the user", "no verification result was given"));
            }
            listener.onFinish(result);
        });
    }

    /** Ends the session; a new verification needs initSdk again. */
    public void release() {
        loggedIn = false;
    }
}
