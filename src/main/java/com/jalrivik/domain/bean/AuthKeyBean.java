/*
 * Plain data holder pairing a password with an effectTime string.
 */
package com.jalrivik.domain.bean;

public class AuthKeyBean {
    public String password;
    public String effectTime;
}
