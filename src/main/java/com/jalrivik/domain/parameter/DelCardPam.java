/*
 * Field holder for card ids, a lock, a remark and an activation status; extending LitePalSupport
 * gives instances LitePal's persistence calls.
 */
package com.jalrivik.domain.parameter;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class DelCardPam extends LitePalSupport {

    //激活状态
    public int activateStatus;

    //卡id
    public List<String> cardIdList;

    public String lockId;

    public String remark;
}
