/*
 * Describes a room tied to a member and a login user, stored with LitePal and Serializable.
 * Private status fields answer isAuthed, waitVerify, canMove and isConfirm. prompt, managerAudit
 * and bindingStatus are ignored columns, so they stay out of the table. Identity rests on roomId
 * alone.
 */
package com.jalrivik.domain.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class RoomBean extends LitePalSupport implements Serializable {
  private int roomCheckStatus;
  public String communityName;
  public String storeyName;
  public String memberId;
  public String roomId;
  public String roomName;
  public String loginUserId;
  public String buildingName;
  private int isMember;
  public String phone; // 租赁联系电话
  public int status; // 租赁状态 1：是租赁房 2： 可以转移
  private int transferStatus; // 房屋是否可以转移 1：可以转移 其他：不可以转移
  private boolean canTransferred; // 是否可以转移

  @Column(ignore = true)
  public String prompt; // 房屋已绑定的CC号对应的名称

  @Column(ignore = true)
  public int managerAudit;//申请加入房屋,是否需要管理员审核 1：需要，其他：不需要：
  @Column(ignore = true)
  public int bindingStatus; // 绑定状态 1：审核中

  public boolean isAuthed() {
    return roomCheckStatus == 1;
  }

  public boolean canMove() {
    return transferStatus == 1;
  }

  public boolean waitVerify() {
    return roomCheckStatus == 0;
  }

  public boolean isConfirm() {
    return canTransferred;
  }

  @Override public String toString() {
    // Joins the storey and room names with no separator; for example, "3F" and "301" give "3F301".
    // A null or empty part becomes "".
    return (TextUtils.isEmpty(storeyName) ? "" : storeyName) +
            (!TextUtils.isEmpty(roomName) ? roomName : "");
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RoomBean roomBean = (RoomBean) o;
    // this.roomId must not be null, or this line throws. Rooms with the same id are equal whatever
    // their other fields, which matches hashCode.
    return roomId.equals(roomBean.roomId);
  }

  @Override public int hashCode() {
    return Objects.hash(roomId);
  }
}
