/*
 * A Sugar record holding one line's chat group: the line id, its title, the IM group id and a
 * cover image URL. SugarRecord supplies the table mapping along with save and find, and the public
 * no-argument constructor lets Sugar create the objects for rows it reads.
 */
package com.lorraro.program.data.db;

import com.orm.SugarRecord;

/**
 * 行程群组信息 (Sugar 表，按 im_group_id 查询)
 */
public class LineGroupInfo extends SugarRecord {

    private String lineId;
    private String title;
    private String imGroupId;
    private String coverImageUrl;

    public LineGroupInfo() {
    }

    /**
     * This sets all four fields; nothing is stored until save() is called on the record.
     */
    public LineGroupInfo(String lineId, String title, String imGroupId, String coverImageUrl) {
        this.lineId = lineId;
        this.title = title;
        this.imGroupId = imGroupId;
        this.coverImageUrl = coverImageUrl;
    }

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

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    @Override
    public String toString() {
        // All four fields are listed for logging, and null fields print as null.
        return "LineGroupInfo{lineId='" + lineId + "', title='" + title + "', imGroupId='" + imGroupId
                + "', coverImageUrl='" + coverImageUrl + "'}";
    }
}
