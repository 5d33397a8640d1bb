/*
 * User profile fields. realNameAuth defaults to -1 and userType to 1, so an object that is never
 * filled in reads those values rather than 0.
 */
package com.jalrivik.domain.bean;

public class UserBean {
    /**
     * 用户ID
     **/
    public long id;

    public long memberId;

    /**
     * ET的Id
     **/
    public long etId;

    /**
     * 用户名称
     **/
    public String userName;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 手机号码
     **/
    public String userPhone;

    /**
     * 实名认证状态
     **/
    public int realNameAuth = -1;

    /**
     * 用户类型
     */
    public int userType = 1;

    /**
     * 是否需要密码
     */
    public boolean needPassword;

    /**
     * 是否开启广告,默认开启
     */
    public static int defaultAdvertSwitch() {
        // Static and fixed: always returns 1, the on state, whatever the user fields hold.
        return 1;
    }

    public String headPortrait;

    /**
     * 性别
     */
    public int userSex;
    public String userBirthday;
}
