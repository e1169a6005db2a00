/*
 * Describes one message with string kind, content and createTime, the creating user and a
 * MsgExtraInfo for extras; MsgWrapper holds a page of these.
 */
package com.lorraro.program.data.entity.message;

import com.lorraro.program.data.db.UserInfo;

/**
 * 一条动态消息：类别、内容（以发起人昵称开头）、时间、发起人和附加信息
 */
public class MsgInfo {

    private String kind;
    private String content;
    private String createTime;
    /**
     * Same UserInfo type as the logged-in user that DataManager caches.
     */
    private UserInfo createUser;
    /**
     * Stays null when no extras were set, so readers must check it before use.
     */
    private MsgExtraInfo info;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public UserInfo getCreateUser() {
        return createUser;
    }

    public void setCreateUser(UserInfo createUser) {
        this.createUser = createUser;
    }

    public MsgExtraInfo getInfo() {
        return info;
    }

    public void setInfo(MsgExtraInfo info) {
        this.info = info;
    }
}
