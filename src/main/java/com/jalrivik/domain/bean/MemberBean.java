/*
 * Represents a household member stored through LitePal and passed around as Serializable.
 * authStatus drives the four status checks, while rooms lives only in memory.
 */
package com.jalrivik.domain.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class MemberBean extends LitePalSupport implements Serializable {
  public String loginUserId;
  public String memberId;
  public String memberName;
  /**
   * 1 is authed, 0 is waiting, -1 is no auth and 2 is failed, as the checks below read it; other
   * values match none of them.
   */
  public int authStatus;
  public String phone;
  public String nickName;
  public int faceAutoActivate; // 人脸识别自动激活 1：激活，0：未激活
  public boolean bindingTheDoorCard;

  public String cardId;

  /**
   * Excluded from the table, so rooms is not filled when a member is loaded from the database.
   */
  @Column(ignore = true)
  public List<RoomBean> rooms;

  public boolean isAuthed() {
    return authStatus == 1;
  }

  public boolean noAuth() {
    return authStatus == -1;
  }

  public boolean waitVerify() {
    return authStatus == 0;
  }

  public boolean authFailed() {
    return authStatus == 2;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses instanceof rather than getClass, so a subclass instance can equal a MemberBean.
    if (!(o instanceof MemberBean)) return false;
    MemberBean that = (MemberBean) o;
    // Only these six fields count, so nickName, cardId, faceAutoActivate and rooms may differ
    // between equal members. hashCode hashes the same six fields, which keeps the two consistent.
    return authStatus == that.authStatus &&
      bindingTheDoorCard == that.bindingTheDoorCard &&
      Objects.equals(loginUserId, that.loginUserId) &&
      Objects.equals(memberId, that.memberId) &&
      Objects.equals(memberName, that.memberName) &&
      Objects.equals(phone, that.phone);
  }

  @Override
  public int hashCode() {
    return Objects.hash(authStatus, bindingTheDoorCard, memberId, memberName, phone, loginUserId);
  }
}
