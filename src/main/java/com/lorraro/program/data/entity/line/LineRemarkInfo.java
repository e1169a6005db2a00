/*
 * Carries a remark addressed by zone, day and node ids, or by line id alone, depending on which
 * constructor is used, plus a lineType that is set only through its setter. All six fields pass
 * through a Parcel. The read order zoneId, nodeId, remark, dayId, lineId, lineType mirrors the
 * write order rather than the order the fields are declared in.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

public class LineRemarkInfo implements Parcelable{
    private String zoneId;
    private String dayId;
    private String nodeId;
    private String remark;
    private String lineId;
    private String lineType;

    /**
     * Sets zone, day, node and remark text; lineId and lineType stay null.
     */
    public LineRemarkInfo(String zoneId, String dayId, String nodeId, String remark) {
        this.zoneId = zoneId;
        this.dayId = dayId;
        this.nodeId = nodeId;
        this.remark = remark;
    }

    /**
     * Sets only lineId; zone, day, node and remark stay null.
     */
    public LineRemarkInfo(String lineId) {
        this.lineId = lineId;
    }

    /**
     * Addresses a zone within a day, with no node and no remark text.
     */
    public LineRemarkInfo(String zoneId, String dayId) {
        this.zoneId = zoneId;
        this.dayId = dayId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getDayId() {
        return dayId;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nodeId and remark are written before dayId, which is not declaration order; the Parcel
        // constructor must keep this exact sequence.
        dest.writeString(this.zoneId);
        dest.writeString(this.nodeId);
        dest.writeString(this.remark);
        dest.writeString(this.dayId);
        dest.writeString(this.lineId);
        dest.writeString(this.lineType);
    }

    /**
     * Reads back in writeToParcel's order; a mismatch would swap values such as dayId and remark
     * without any error.
     */
    protected LineRemarkInfo(Parcel in) {
        this.zoneId = in.readString();
        this.nodeId = in.readString();
        this.remark = in.readString();
        this.dayId = in.readString();
        this.lineId = in.readString();
        this.lineType = in.readString();
    }

    public static final Creator<LineRemarkInfo> CREATOR = new Creator<LineRemarkInfo>() {
        @Override
        public LineRemarkInfo createFromParcel(Parcel source) {
            return new LineRemarkInfo(source);
        }

        @Override
        public LineRemarkInfo[] newArray(int size) {
            return new LineRemarkInfo[size];
        }
    };

    @Override
    public String toString() {
        return "LineRemarkInfo{" +
                "zoneId='" + zoneId + '\'' +
                ", dayId='" + dayId + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", remark='" + remark + '\'' +
                ", lineId='" + lineId + '\'' +
                ", lineType='" + lineType + '\'' +
                '}';
    }
}
