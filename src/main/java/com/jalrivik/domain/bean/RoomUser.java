/*
 * Describes a user attached to a room, with a flag for whether they manage it and their family
 * member accounts as nested entries.
 */
package com.jalrivik.domain.bean;

import java.util.List;

public class RoomUser {
  public String userId;
  public String memberId;
  public String userName;
  public String userPhone;
  public boolean isRoomManage;
  // 安居家人账号头像array
  public List<RoomMember> memberBaseInfoDtoList;
  public String nickName;
  public String headPortrait;
  public String applyTime; // 绑定/转移申请时间

  /**
   * One family member account listed under the room user.
   */
  public static class RoomMember {
    public String memberName;
    public String memberCreateTime;
    public String memberId;
    public String headPortrait;
    public String nickName;
  }
}
