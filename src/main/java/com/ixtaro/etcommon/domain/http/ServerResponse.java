/*
 * Envelope for every server reply: a numeric Code, a Message and the payload Data.
 */
package com.ixtaro.etcommon.domain.http;

public class ServerResponse<T> {
    public int Code;
    public String Message;
    public T Data;

    public boolean isSuccess() {
        // Only Code 1 counts as success.
        return Code == 1;
    }
}
