/*
 * Holds a caller's phoneUmber, wechatName and picture strings, without any logic.
 */
package com.ixtaro.etcommon.domain.bean;

public class CallerInfo {
    /**
     * phoneUmber
     */
    public String phoneUmber;

    /**
     * wechatName
     */
    public String wechatName;

    /**
     * picture
     */
    public String picture;
}
