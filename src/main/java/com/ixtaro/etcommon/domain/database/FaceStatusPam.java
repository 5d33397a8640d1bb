/*
 * LitePal record of a member's activation status on one lock.
 */
package com.ixtaro.etcommon.domain.database;

import org.litepal.crud.LitePalSupport;

public class FaceStatusPam extends LitePalSupport {

    public String memberId;
    public String lockId;
    public int activateStatus;
}
