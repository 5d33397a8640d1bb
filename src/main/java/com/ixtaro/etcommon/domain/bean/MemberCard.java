/*
 * Serializable member summary with ids, real and nick names, phone, community id and a hasRoom
 * flag that defaults to false when absent.
 */
package com.ixtaro.etcommon.domain.bean;

import java.io.Serializable;

public class MemberCard implements Serializable {

    /**
     * memberId
     */
    public String memberId;

    /**
     * realName
     */
    public String realName;

    /**
     * nickName
     */
    public String nickName;

    /**
     * userPhone
     */
    public String userPhone;

    /**
     * communityId
     */
    public String communityId;

    /**
     * hasRoom
     */
    public boolean hasRoom;
}
