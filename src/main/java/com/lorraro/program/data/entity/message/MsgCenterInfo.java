/*
 * Holds one summary row for a message category: three string properties and an unread count, all
 * read and written through plain accessors.
 */
package com.lorraro.program.data.entity.message;

/**
 * 消息中心一类消息（line, footprint, friend）的最新一条、时间和未读数
 */
public class MsgCenterInfo {

    private String kind;
    private String submitTime;
    private String lastMessage;
    /**
     * A primitive int, so a count that is never set reads as 0 rather than null.
     */
    private int unreadCount;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
