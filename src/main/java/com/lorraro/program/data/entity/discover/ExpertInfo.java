/*
 * Mutable holder for a chat key plus nickname and avatar; equals and hashCode are not overridden,
 * so two instances with the same globalKey are still unequal.
 */
package com.lorraro.program.data.entity.discover;

/**
 * 描述：达人信息 (globalKey 为聊天用户id)
 */
public class ExpertInfo {

    private String globalKey;
    private String nickname;
    private String avatar;

    public String getGlobalKey() {
        return globalKey;
    }

    public void setGlobalKey(String globalKey) {
        this.globalKey = globalKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
