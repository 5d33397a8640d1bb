/*
 * LitePal-persistable holder pairing a lock and a member with an activation status.
 */
package com.jalrivik.domain.parameter;

import org.litepal.crud.LitePalSupport;

public class FaceStatusPam extends LitePalSupport{

   public String lockId;

   public String memberId;

   //激活状态
   public int activateStatus;

}
