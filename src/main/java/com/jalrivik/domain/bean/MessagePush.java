package com.jalrivik.domain.bean;

/**
 * type 1 grants and 2 revokes; grantCount is carried as a String.
 */
public class MessagePush {
  public int type; //消息类型 1:授权 2：撤销授权
  public String grantCount; // 二维码授权后的总授权数
  public String content;
  public String msgId; // 消息id
}
