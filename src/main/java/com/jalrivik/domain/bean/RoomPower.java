package com.jalrivik.domain.bean;

/**
 * Current holder of a room's permissions, as returned by getResidentRoomUserInfo.
 */
public class RoomPower {
  /**
   * Phone number of the user who currently holds the room's permissions.
   */
  public String userPhone;
}
