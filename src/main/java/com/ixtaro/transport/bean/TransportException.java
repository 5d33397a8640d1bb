package com.ixtaro.transport.bean;

/**
 * Checked failure of the transport: no server, a refused connect, a dead binder or a failed call.
 */
public class TransportException extends Exception {

    public TransportException(String message) {
        super(message);
    }

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * When only a cause is given, the message becomes the cause's toString().
     */
    public TransportException(Throwable cause) {
        super(cause);
    }

}
