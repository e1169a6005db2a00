/*
 * A destination record that serves both as a list item and as a list section header. The
 * two-argument constructor builds a header row with only groupCode set, and ordinary rows are
 * filled through setters. getCountry joins targetNameList with slashes for display. The parcel
 * carries only geo, image, name, poiId, isHot, groupCode and targetName. nameRemark,
 * targetNameList and the isHeader and isSelect flags come back at their defaults.
 */
package com.lorraro.program.data.entity.destination;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 目的地数据
 */

public class DestinationInfo implements Parcelable {

    private Point geo;
    private String image;
    private String name;
    private String nameRemark;
    /**
     * The names that getCountry joins; this list is not parcelled, so it is null on a rebuilt
     * instance.
     */
    private List<String> targetNameList;
    private String poiId;
    private boolean isHot;

    private String groupCode;

    private String targetName;

    /**
     * UI flags that are not parcelled, so they reset to false when an instance is rebuilt from a
     * Parcel.
     */
    private boolean isHeader; //是否是列表头部
    private boolean isSelect; //是否选中

    /**
     * Builds a header row; every field except groupCode and isHeader stays null or false.
     */
    public DestinationInfo(String groupCode,boolean isHeader) {
        this.groupCode = groupCode;
        this.isHeader = isHeader;
    }

    public Point getGeo() {
        return geo;
    }

    public void setGeo(Point geo) {
        this.geo = geo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public void setNameRemark(String nameRemark) {
        this.nameRemark = nameRemark;
    }

    public List<String> getTargetNameList() {
        return targetNameList;
    }

    /**
     * Joins targetNameList with '/' and drops the trailing slash; for example ["A", "B"] builds
     * "A/B/" and returns "A/B". A null or empty list gives "".
     */
    public String getCountry(){
        String s = "";
        if(targetNameList != null && !targetNameList.isEmpty()){
            StringBuilder builder = new StringBuilder();
            for(String str : targetNameList){
                builder.append(str).append("/");
            }
            String countryStr = builder.toString();
            s = countryStr.substring(0, countryStr.length()-1);
        }
        return s;
    }

    public void setTargetNameList(List<String> targetNameList) {
        this.targetNameList = targetNameList;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; a field added on one side must be added on
        // the other at the same position.
        dest.writeParcelable(this.geo, flags);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.poiId);
        // The boolean is sent as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.groupCode);
        dest.writeString(this.targetName);
    }

    public DestinationInfo() {
    }

    protected DestinationInfo(Parcel in) {
        // Point's class loader is passed so the nested Parcelable class can be found while
        // unparcelling.
        this.geo = in.readParcelable(Point.class.getClassLoader());
        this.image = in.readString();
        this.name = in.readString();
        this.poiId = in.readString();
        this.isHot = in.readByte() != 0;
        this.groupCode = in.readString();
        this.targetName = in.readString();
    }

    public static final Parcelable.Creator<DestinationInfo> CREATOR = new Parcelable.Creator<DestinationInfo>() {
        @Override
        public DestinationInfo createFromParcel(Parcel source) {
            return new DestinationInfo(source);
        }

        @Override
        public DestinationInfo[] newArray(int size) {
            return new DestinationInfo[size];
        }
    };

    /**
     * The output leaves out nameRemark, targetNameList and targetName.
     */
    @Override
    public String toString() {
        return "DestinationInfo{" +
                "geo=" + geo +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", poiId='" + poiId + '\'' +
                ", isHot=" + isHot +
                ", groupCode='" + groupCode + '\'' +
                ", isHeader=" + isHeader +
                ", isSelect=" + isSelect +
                '}';
    }
}
