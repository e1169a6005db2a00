/*
 * Holds the quoted comment's text as its only property; MsgCommentInfo.quote points to it.
 */
package com.lorraro.program.data.entity.message;

/**
 * 被引用的原评论
 */
public class QuoteInfo {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
