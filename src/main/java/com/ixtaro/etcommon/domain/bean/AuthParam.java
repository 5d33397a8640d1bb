/*
 * Serializable holder of seven string fields, from license to version, carried inside
 * AuthParameter as its authParam. It has no logic, and every field starts null.
 */
package com.ixtaro.etcommon.domain.bean;

import java.io.Serializable;

public class AuthParam implements Serializable {

    /**
     * license
     */
    public String license;

    /**
     * sign
     */
    public String sign;

    /**
     * extParams
     */
    public String extParams;

    /**
     * appId
     */
    public String appId;

    /**
     * nonce
     */
    public String nonce;

    /**
     * orderNo
     */
    public String orderNo;

    /**
     * version
     */
    public String version;
}
