/*
 * Plain holder of a member id with a user name and phone number, all kept as strings.
 */
package com.ixtaro.etcommon.domain.bean;

public class RealName {
    /**
     * memberId
     */
    public String  memberId;
    /**
     * userName
     */
    public String  userName;
    /**
     * userPhone
     */
    public String  userPhone;
}
