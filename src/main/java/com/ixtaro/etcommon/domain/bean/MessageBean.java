/*
 * Message entry whose read state is kept as an int and exposed through two isRead overloads.
 */
package com.ixtaro.etcommon.domain.bean;

public class MessageBean {
    public String id;
    private int isRead;
    public String messageName;
    public String messageType;
    public String messageContent;
    public String updateTime;

    /**
     * Only 1 reads as true; 0 or any other value, such as 2, reads as false. The setter writes
     * only 1 or 0.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    public void isRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
    }
}
