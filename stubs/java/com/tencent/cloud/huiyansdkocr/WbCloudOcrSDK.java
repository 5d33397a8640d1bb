// Stand-in for the Tencent cloud ID-card OCR SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.ResultOfBank;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.ResultOfDriverLicense;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.VehicleLicenseResult;

import java.io.Serializable;

/**
 * OCR entry point. There is no camera screen and no cloud behind the stand-in: the "scan" hands
 * back what the user gave, which a host or a test provides beforehand with
 * {@link #setIdCardResult} or {@link #setScanResult}. Each provided result serves one scan. With
 * nothing provided the scan fails (code {@link #CODE_NOT_RECOGNISED}). As the cloud does, the stand-in
 * keeps the ID card read for each order ({@link #readFor}), which the app's server asks for by the
 * order number. Login succeeds when the
 * bundle carries complete {@link InputData} under "inputData", and fails with code "-20000"
 * otherwise. Every callback runs on the main thread.
 */
public class WbCloudOcrSDK {
    /** Result code of a scan that recognised nothing. */
    public static final String CODE_NOT_RECOGNISED = "-1";

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal,
        WBOCRSDKTypeFrontSide,
        WBOCRSDKTypeBackSide,
        WBOCRSDKTypeBankSide,
        WBOCRSDKTypeVehicleLicenseFrontSide,
        WBOCRSDKTypeVehicleLicenseBackSide,
        WBOCRSDKTypeContinus,
        WBOCRSDKTypeDriverLicenseSide
    }

    /** Parameters of one OCR order, as issued by the app's server. */
    public static class InputData implements Serializable {
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;

        public InputData(String orderNo, String appId, String version, String nonce, String userId, String sign) {
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
        }
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    /**
     * Result of a scan: code "0" on success. The three-argument form also carries the result
     * object (null when the result is read with {@link #getResultReturn()}); by default it calls
     * the two-argument form.
     */
    public interface IDCardScanResultListener {
        default void onFinish(String resultCode, String resultMsg) {
        }

        default void onFinish(String resultCode, String resultMsg, Parcelable result) {
            onFinish(resultCode, resultMsg);
        }
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();
    private static final Object LOCK = new Object();
    private static Object provided;
    /** The cloud's record: order number -> the ID card read for that order. */
    private static final java.util.Map<String, EXIDCardResult> reads = new java.util.HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WBOCRTYPEMODE modeType = WBOCRTYPEMODE.WBOCRSDKTypeNormal;
    private volatile EXIDCardResult resultReturn;
    private volatile String orderNo;

    private WbCloudOcrSDK() {
    }

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /** Provides the ID card the user shows to the next scan (read with getResultReturn). Null clears. */
    public static void setIdCardResult(EXIDCardResult result) {
        synchronized (LOCK) {
            provided = result;
        }
    }

    /**
     * Provides the result object of the next scan: a resultmodel.EXIDCardResult for the ID-card
     * modes, ResultOfBank, VehicleLicenseResult or ResultOfDriverLicense for the others. Null
     * clears.
     */
    public static void setScanResult(Parcelable result) {
        synchronized (LOCK) {
            provided = result;
        }
    }

    public void init(Context context, Bundle data, OcrLoginListener listener) {
        init(context, modeType, data, listener);
    }

    public void init(Context context, WBOCRTYPEMODE type, Bundle data, OcrLoginListener listener) {
        if (type != null) {
            modeType = type;
        }
        Serializable input = data == null ? null : data.getSerializable("inputData");
        // Unlike the real SDK, which checks the order with the cloud, this stub only checks that
        // the fields are non-empty.
        final boolean complete = input instanceof InputData
                && !TextUtils.isEmpty(((InputData) input).appId)
                && !TextUtils.isEmpty(((InputData) input).orderNo)
                && !TextUtils.isEmpty(((InputData) input).sign);
        orderNo = complete ? ((InputData) input).orderNo : null;
        mainHandler.post(() -> {
            if (complete) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed("-20000", "inputData is missing or incomplete");
            }
        });
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE type) {
        if (type != null) {
            modeType = type;
        }
        startActivityForOcr(context, listener);
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener) {
        final Object given;
        synchronized (LOCK) {
            given = provided;
            provided = null;
        }
        final WBOCRTYPEMODE mode = modeType;
        final String order = orderNo;
        mainHandler.post(() -> {
            resultReturn = null;
            if (given instanceof EXIDCardResult && isIdCardMode(mode)) {
                resultReturn = (EXIDCardResult) given;
                synchronized (LOCK) {
                    reads.put(order, resultReturn);
                }
                listener.onFinish("0", "success", null);
            } else if (given instanceof Parcelable && fitsMode((Parcelable) given, mode)) {
                listener.onFinish("0", "success", (Parcelable) given);
            } else {
                listener.onFinish(CODE_NOT_RECOGNISED, "no card was recognised", null);
            }
        });
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    /** ID card of the last successful scan given with {@link #setIdCardResult}, else null. */
    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    /** The ID card the cloud read for that order (the app's server asks for it), or null. */
    public static EXIDCardResult readFor(String orderNo) {
        synchronized (LOCK) {
            return reads.get(orderNo);
        }
    }

    private static boolean isIdCardMode(WBOCRTYPEMODE mode) {
        return mode == WBOCRTYPEMODE.WBOCRSDKTypeNormal || mode == WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
                || mode == WBOCRTYPEMODE.WBOCRSDKTypeBackSide || mode == WBOCRTYPEMODE.WBOCRSDKTypeContinus;
    }

    private static boolean fitsMode(Parcelable result, WBOCRTYPEMODE mode) {
        switch (mode) {
            case WBOCRSDKTypeBankSide:
                return result instanceof ResultOfBank;
            case WBOCRSDKTypeVehicleLicenseFrontSide:
            case WBOCRSDKTypeVehicleLicenseBackSide:
                return result instanceof VehicleLicenseResult;
            case WBOCRSDKTypeDriverLicenseSide:
                return result instanceof ResultOfDriverLicense;
            default:
                return result instanceof com.tencent.cloud.huiyansdkocr.net.resultmodel.EXIDCardResult;
        }
    }
}
