// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.comm.util;

/**
 * Error reported to the ad listeners. The stand-in has no ad to show, so every load ends in one
 * of these.
 */
public class AdError {
    /** Code the stand-in reports for "no ad to show". */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMsg + "}";
    }
}
