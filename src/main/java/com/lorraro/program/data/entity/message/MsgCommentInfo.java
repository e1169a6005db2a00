/*
 * Holds a comment's text, the id of the data it belongs to and an optional QuoteInfo;
 * MsgExtraInfo.comment holds one of these.
 */
package com.lorraro.program.data.entity.message;

/**
 * 消息里的评论：内容、所在数据的id和引用的原评论
 */
public class MsgCommentInfo {

    private String content;
    private String dataId;
    /**
     * QuoteInfo carries only the quoted text; this stays null when no quote was set.
     */
    private QuoteInfo quote;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public QuoteInfo getQuote() {
        return quote;
    }

    public void setQuote(QuoteInfo quote) {
        this.quote = quote;
    }
}
