/*
 * Plain holder of a password string and the time it takes effect, both kept as strings.
 */
package com.ixtaro.etcommon.domain.bean;

public class AuthKeyBean {
    /**
     * password
     */
    public String password;
    /**
     * effectTime
     */
    public String effectTime;
}
