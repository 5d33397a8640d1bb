/*
 * Holds one pending push message's title, content, type and extra payloads.
 */
package com.jalrivik.domain.bean;

public class UnPushMessageBean {
  public String msgContent;
  public String msgTitle;
  public String id;
  public String msgType;
  public String customContent;
  public String pkgContent;
}
