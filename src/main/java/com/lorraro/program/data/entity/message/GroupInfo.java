/*
 * Holds the line id, title, group id and cover URI for one group as plain string properties with
 * getters and setters; GroupResponse carries one of these as its data.
 */
package com.lorraro.program.data.entity.message;

/**
 * 群组信息（旅途群或商品讨论群）
 */
public class GroupInfo {

    /**
     * Every field is a String and stays null until its setter is called.
     */
    private String lineId;
    private String title;
    private String imGroupId;
    private String coverUri;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }
}
