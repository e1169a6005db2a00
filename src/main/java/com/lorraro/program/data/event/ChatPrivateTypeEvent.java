/*
 * Carries one URL set at construction; there is no setter, so the value cannot change once the
 * event exists.
 */
package com.lorraro.program.data.event;

/**
 * 私聊推荐消息点击：打开其链接
 */
public class ChatPrivateTypeEvent {

    private String url;

    public ChatPrivateTypeEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
