/*
 * LitePal row with a member's id, user name, nickname and phone.
 */
package com.ixtaro.etcommon.domain.database;

import org.litepal.crud.LitePalSupport;

public class UserInfo extends LitePalSupport {
    public String userName;
    public String nickName;
    public String userPhone;

    public String memberId;
}
