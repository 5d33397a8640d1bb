/*
 * Message record whose read flag is stored as an int: only 1 reads as read, and the setter writes
 * 1 or 0.
 */
package com.jalrivik.domain.bean;

public class MessageBean {
    public String id;
    public String messageContent;
    public String messageType;
    public String updateTime;

    /**0 未读*/
    private int isRead;

    public boolean isRead() {
        return isRead == 1;
    }

    public void isRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
    }
}
