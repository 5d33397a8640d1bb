/*
 * Reports whether a member is authenticated and which domestic and certificate type codes apply,
 * with two checks on the domestic type code.
 */
package com.ixtaro.etcommon.domain.bean;

public class MemberAuthState {
    /**
     * 是否已认证
     */
    public boolean alreadyAuth;
    /**
     * 1居民身份证 2外国人永久居留证 3港澳台永久居留证
     */
    public int domesticType;
    /**
     * 1、身份证正面，2、身份证反面，3、真实姓名头像，4、护照正面，5、护照反面
     */
    public int certificateType;


    /**
     * Only code 2 counts here. Code 3 from the field note makes both isForeign and isChinese
     * false, and so does 0.
     */
    public boolean isForeign() {
        return domesticType == 2;
    }

    public boolean isChinese() {
        return domesticType == 1;
    }
}
