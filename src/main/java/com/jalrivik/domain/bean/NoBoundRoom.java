/*
 * Carries the answer about a room already bound elsewhere: whether it can be transferred, a prompt
 * with text to highlight, a masked phone and whether joining needs manager review.
 */
package com.jalrivik.domain.bean;

import java.io.Serializable;

public class NoBoundRoom implements Serializable {
  public boolean canTransferred; // 是否可以转移
  public String prompt; // 房屋已绑定的CC号提示文件（屋主电话，人员名称)
  public String highlight; // 提示中高亮的文字(比如：人员名称)
  public String desensitizationPhone; // 脱敏后的用户手机号
  public int managerAudit;//申请加入房屋,是否需要管理员审核 1：需要，其他：不需要：
  public String roomId;
  public String roomName;
  public int status;
  public String memberId;

  public boolean isConfirm() {
    return canTransferred;
  }
}
