/*
 * Describes one door-access record and turns its raw fields into display values. The time string
 * is parsed once into a cached Date by accessDate(), and getDay, getDayStr and getTime all read it
 * through that method. accessType selects both an icon resource and a Chinese label.
 */
package com.jalrivik.domain.bean;

import com.jalrivik.user.R;
import com.ixtaro.lib.loglib.DateTimeTool;

import java.util.Calendar;
import java.util.Date;

public class AccessBean {
  public String buildingName;
  public String roomName;
  public String memberId;
  public String memberName;
  public String accessTime;
  public int accessType;
  public String nickName;
  /**
   * Filled on the first accessDate() call and reused after that, so a later change to accessTime
   * is not picked up.
   */
  private Date accessDate;

  public Date accessDate() {
    if (accessDate == null) accessDate = DateTimeTool.parseDate(accessTime);
    return accessDate;
  }

  public int getDay() {
    Calendar calendar =Calendar.getInstance();
    calendar.setTime(accessDate());
    return calendar.get(Calendar.DAY_OF_YEAR);
  }

  private int getToday() {
    Calendar calendar =Calendar.getInstance();
    return calendar.get(Calendar.DAY_OF_YEAR);
  }

  public String getDayStr() {
    int d = getDay();
    // Both values are day-of-year numbers. For example, today 45 and access 44 give 1 and the
    // "yesterday" label, and 0 gives "today". Any other difference, negative included, falls
    // through to the formatted date.
    int i = getToday() - d;
    if (i == 0) {
      return "今天";
    } else if (i == 1) {
      return "昨天";
    } else {
      return DateTimeTool.formatDateDay(accessDate());
    }
  }

  public int accessTypeIcon() {
    switch (accessType) {
      case 4:
        return R.mipmap.access_ic_5;
      case 5:
        return R.mipmap.access_ic_1;
      case 6:
        return R.mipmap.access_ic_2;
      case 7:
        return R.mipmap.access_ic_4;
    }
    // Any type outside 4 to 7 gets this icon, and getAccessType gives the remote-open label for
    // those same values.
    return R.mipmap.access_ic_3;
  }

  public String getAccessType() {
    switch (accessType) {
      case 4:
        return "手机蓝牙";
      case 5:
        return "刷卡开门";
      case 6:
        return "密码开门";
      case 7:
        return "人脸开门";
    }
    return "远程开门";
  }

  public String getTime() {
    return DateTimeTool.formatDateTime(accessDate(), "HH:mm");
  }
}
