/*
 * Carries share data for a line or travel note between Android components as a Parcelable. It can
 * be filled field by field, built with the six-argument constructor, or rebuilt from a Parcel. All
 * seven fields are strings and none is validated, so the meaning of shareType and nodes rests on
 * whoever fills them.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行程/游记分享给好友的信息。shareType "1" 为行程，"2" 为游记；
 * 邀请推荐(invite_rcmd)返回的数据带 url，shareType 为空。
 */
public class LineInviteInfo implements Parcelable {
    private String lineId;
    private String image;
    private String title;
    private String desc;
    private String nodes;
    private String shareType;
    private String url;

    public LineInviteInfo() {
    }

    /**
     * Sets every field except url, which stays null; callers that need a link must call setUrl
     * afterwards.
     */
    public LineInviteInfo(String lineId, String image, String title, String desc, String nodes, String shareType) {
        this.lineId = lineId;
        this.image = image;
        this.title = title;
        this.desc = desc;
        this.nodes = nodes;
        this.shareType = shareType;
    }

    /**
     * Reads seven strings in the exact order writeToParcel writes them; strings carry no names, so
     * adding or moving a field means changing both methods together, or values land in the wrong
     * fields.
     */
    protected LineInviteInfo(Parcel in) {
        lineId = in.readString();
        image = in.readString();
        title = in.readString();
        desc = in.readString();
        nodes = in.readString();
        shareType = in.readString();
        url = in.readString();
    }

    /**
     * Static creator the framework uses to unparcel instances through the protected constructor.
     */
    public static final Creator<LineInviteInfo> CREATOR = new Creator<LineInviteInfo>() {
        @Override
        public LineInviteInfo createFromParcel(Parcel in) {
            return new LineInviteInfo(in);
        }

        @Override
        public LineInviteInfo[] newArray(int size) {
            return new LineInviteInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url last to match the read order; a string written as null reads back as null, so
        // unset fields survive the round trip.
        dest.writeString(lineId);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(nodes);
        dest.writeString(shareType);
        dest.writeString(url);
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNodes() {
        return nodes;
    }

    public void setNodes(String nodes) {
        this.nodes = nodes;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Includes all seven fields for logging; a null field prints as the text null.
        return "LineInviteInfo{" +
                "lineId='" + lineId + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", nodes='" + nodes + '\'' +
                ", shareType='" + shareType + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
