/*
 * Plain LitePal record of an activation status, a remark, a lock id and a list of card ids.
 */
package com.ixtaro.etcommon.domain.database;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class DelCardPam extends LitePalSupport{
    public int activateStatus;
    public String remark;
    public String lockId;
    public List<String> cardIdList;
}
