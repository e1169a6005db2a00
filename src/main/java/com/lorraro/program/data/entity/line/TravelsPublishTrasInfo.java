/*
 * Holds the details of a travels entry being published (line id, chat fields, title, cover image,
 * start time, member count, perCost and a note) and passes them through an Android Parcel. Only
 * lineId is set by the public constructor; the rest start at 0 or null until their setters run.
 * perCost and memberCount are stored as ints, but their getters return strings, with 0 turned into
 * an empty string.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelsPublishTrasInfo implements Parcelable {
    private int travelsId;
    private String travelsNote;
    private int perCost;

    /**
     * Returns an empty string when perCost is 0, otherwise its decimal text; for example 0 gives
     * "" and 150 gives "150", so a cost never set and a cost set to 0 look the same.
     */
    public String getPerCost() {
        return perCost==0? "":perCost+"";
    }

    public void setPerCost(int perCost) {
        this.perCost = perCost;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Same rule as getPerCost: memberCount 0 gives "" and 4 gives "4".
     */
    public String getMemberCount() {
        return memberCount==0?"":memberCount+"";
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    private String lineId;
    private String imGroupId;
    private String title;
    private String coverImage;
    private String startTime;

    public int getTravelsId() {
        return travelsId;
    }

    public void setTravelsId(int travelsId) {
        this.travelsId = travelsId;
    }

    public String getTravelsNote() {
        return travelsNote;
    }

    public void setTravelsNote(String travelsNote) {
        this.travelsNote = travelsNote;
    }

    private int memberCount;

    /**
     * Sets only lineId; travelsId, memberCount and perCost stay 0 and the other strings stay null.
     */
    public TravelsPublishTrasInfo(String lineId){
        this.lineId=lineId;
    }
    @Override
    public String toString() {
        return "TravelsPublishTrasInfo{" +
                "travelsId=" + travelsId +
                ", perCost=" + perCost +
                ", lineId='" + lineId + '\'' +
                ", title='" + title + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", startTime=" + startTime +
                ", memberCount=" + memberCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here (travelsId, lineId, imGroupId, title, coverImage, startTime,
     * memberCount, perCost, travelsNote) is the parcel layout; the Parcel constructor must read in
     * the same sequence and with the same int or string types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.travelsId);
        dest.writeString(this.lineId);
        dest.writeString(this.imGroupId);
        dest.writeString(this.title);
        dest.writeString(this.coverImage);
        dest.writeString(this.startTime);
        dest.writeInt(this.memberCount);
        dest.writeInt(this.perCost);
        dest.writeString(this.travelsNote);
    }

    public static final Parcelable.Creator<TravelsPublishTrasInfo> CREATOR = new Parcelable.Creator<TravelsPublishTrasInfo>() {
        @Override
        public TravelsPublishTrasInfo createFromParcel(Parcel source) {
            return new TravelsPublishTrasInfo(source);
        }

        @Override
        public TravelsPublishTrasInfo[] newArray(int size) {
            return new TravelsPublishTrasInfo[size];
        }
    };

    /**
     * Rebuilds an instance by reading fields in writeToParcel's order without going through the
     * public constructor; CREATOR calls it during unmarshalling.
     */
    protected TravelsPublishTrasInfo(Parcel in) {
        this.travelsId = in.readInt();
        this.lineId = in.readString();
        this.imGroupId = in.readString();
        this.title = in.readString();
        this.coverImage = in.readString();
        this.startTime = in.readString();
        this.memberCount = in.readInt();
        this.perCost = in.readInt();
        this.travelsNote = in.readString();
    }
}
