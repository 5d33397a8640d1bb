/*
 * Plain request holder pairing a member and a community with an integer operateType and a list of
 * device id strings.
 */
package com.ixtaro.etcommon.domain.bean;

import java.util.List;

public class ActFacePam {

    /**
     * memberId
     */
    public String  memberId;
    /**
     * communityId
     */
    public String  communityId;
    /**
     * operateType
     */
    public int  operateType;
    /**
     * deviceIdList
     */
    public List<String> deviceIdList;

}
