package com.ixtaro.lib.model;

/**
 * Error carried by ModelCallBack.onFail and thrown by the synchronous models. errCode is 0 unless
 * a code is given.
 */
public class ModelException extends Exception {

    /**
     * 错误码，未指定时为0
     */
    public int errCode;

    public ModelException(String message) {
        super(message);
    }

    public ModelException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    /**
     * Keeps the cause and takes over its message, and its errCode when the cause is itself a
     * ModelException.
     */
    public ModelException(Throwable cause) {
        // The cause's message may be null, which leaves this message null too.
        super(cause == null ? null : cause.getMessage(), cause);
        if (cause instanceof ModelException) {
            this.errCode = ((ModelException) cause).errCode;
        }
    }

    /**
     * The given errCode wins over any code the cause carries.
     */
    public ModelException(int errCode, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.errCode = errCode;
    }
}
