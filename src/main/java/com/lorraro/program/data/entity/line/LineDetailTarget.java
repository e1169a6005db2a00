/*
 * Models an itinerary target: a named place with a geo point and ids that can hold its own list of
 * LineDetailNode entries, plus display fields such as visit friend count, the day's district text
 * and the current date. Seven fields travel through a Parcel, written and read in the same order.
 * Two targets are equal when their gatherTargetPoiId values match.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorraro.program.data.entity.destination.Point;

import java.util.List;

/**
 * 行程目标数据模型
 */

public class LineDetailTarget implements Parcelable{
    private String  gatherTargetPoiId;
    private String lineId;
    private String name;
    private String nameRemark;
    private String zoneId;
    /**
     * Nested nodes of this target; not parceled, so the list is null after a parcel round trip.
     */
    private List<LineDetailNode> list;
    private Point geo;
    private int visitFriendCount;
    private String dayId;

    private String zoneNameSort; // 一天中的区中文

    private String currentDate;

    private int poiGroup;
    private List<String> targetNameList;

    private String poiId;

    /**
     * Builds a target known only by name and poiId; gatherTargetPoiId, which equals compares,
     * stays null.
     */
    public LineDetailTarget(String name, String poiId) {
        this.name = name;
        this.poiId = poiId;
    }

    public LineDetailTarget() {
    }

    public String getGatherTargetPoiId() {
        return gatherTargetPoiId;
    }

    public void setGatherTargetPoiId(String gatherTargetPoiId) {
        this.gatherTargetPoiId = gatherTargetPoiId;
    }

    public Point getGeo() {
        return geo;
    }

    public void setGeo(Point geo) {
        this.geo = geo;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameRemark() {
        return nameRemark;
    }

    public int getPoiGroup() {
        return poiGroup;
    }

    public void setPoiGroup(int poiGroup) {
        this.poiGroup = poiGroup;
    }

    public void setNameRemark(String nameRemark) {
        this.nameRemark = nameRemark;
    }

    public List<String> getTargetNameList() {
        return targetNameList;
    }

    public void setTargetNameList(List<String> targetNameList) {
        this.targetNameList = targetNameList;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public List<LineDetailNode> getList() {
        return list;
    }

    public void setList(List<LineDetailNode> list) {
        this.list = list;
    }

    public int getVisitFriendCount() {
        return visitFriendCount;
    }

    public void setVisitFriendCount(int visitFriendCount) {
        this.visitFriendCount = visitFriendCount;
    }

    public String getDayId() {
        return dayId;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    /**
     * Returns the raw field, unlike LineDetailNode.getZoneNameSort, so it can return null.
     */
    public String getZoneNameSort() {
        return zoneNameSort;
    }

    public void setZoneNameSort(String zoneNameSort) {
        this.zoneNameSort = zoneNameSort;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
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
        // Write order is gatherTargetPoiId, lineId, name, zoneId, geo, poiId, dayId. nameRemark,
        // list, visitFriendCount, zoneNameSort, currentDate, poiGroup and targetNameList are not
        // written and come back as null or 0.
        dest.writeString(this.gatherTargetPoiId);
        dest.writeString(this.lineId);
        dest.writeString(this.name);
        dest.writeString(this.zoneId);
        dest.writeParcelable(this.geo, flags);
        dest.writeString(this.poiId);
        dest.writeString(this.dayId);
    }

    /**
     * Must follow writeToParcel's order exactly; LineListInfo also relies on it when it unparcels
     * its startPlace and endPlace.
     */
    protected LineDetailTarget(Parcel in) {
        this.gatherTargetPoiId = in.readString();
        this.lineId = in.readString();
        this.name = in.readString();
        this.zoneId = in.readString();
        this.geo = in.readParcelable(Point.class.getClassLoader());
        this.poiId = in.readString();
        this.dayId = in.readString();
    }

    public static final Creator<LineDetailTarget> CREATOR = new Creator<LineDetailTarget>() {
        @Override
        public LineDetailTarget createFromParcel(Parcel source) {
            return new LineDetailTarget(source);
        }

        @Override
        public LineDetailTarget[] newArray(int size) {
            return new LineDetailTarget[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Equality uses only gatherTargetPoiId, so two targets with the same gather id but a
        // different poiId or day count as the same entry.
        LineDetailTarget o = (LineDetailTarget) obj;
        return o.getGatherTargetPoiId().equals(gatherTargetPoiId);
    }

    @Override
    public String toString() {
        return "LineDetailTarget{" +
                "gatherTargetPoiId='" + gatherTargetPoiId + '\'' +
                ", lineId='" + lineId + '\'' +
                ", name='" + name + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", dayId='" + dayId + '\'' +
                ", poiId='" + poiId + '\'' +
                '}';
    }
}
