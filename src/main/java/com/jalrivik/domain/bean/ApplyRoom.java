/*
 * Holds one room-binding application; checkStatus 1 counts as authorised, 0 as awaiting review,
 * and any other value matches neither check.
 */
package com.jalrivik.domain.bean;

public class ApplyRoom {
  public String roomId;
  public String roomName;
  public String applyUserName;
  public String applyUserPhone;
  public String communityId;
  public String authRoomApplyId;
  public int checkStatus;
  public String realName;
  public String buildingName;
  public String memberId;
  // 头像Id
  public String headPortrait;

  public boolean isAuthed() {
    return checkStatus == 1;
  }

  public boolean waitVerify() {
    return checkStatus == 0;
  }
}
