/*
 * Holds a user's profile and session fields as plain public data; realNameAuth starts at -1 and
 * userType at 1 until overwritten, and defaultAdvertSwitch always returns 1.
 */
package com.ixtaro.etcommon.domain.bean;

public class UserBean {
    public String  userName;
    public String  nickName;
    public String  token;
    public String  headPortrait;
    public long id;
    public long memberId;
    public String  userPhone;
    public int     userSex;
    public String  userBirthday;
    public int     realNameAuth=-1;
    public int     userType = 1;
    public boolean needPassword;
    public long etId;
    public Integer faceAutoActivate;

    public static int defaultAdvertSwitch() {
        return 1;
    }

}
