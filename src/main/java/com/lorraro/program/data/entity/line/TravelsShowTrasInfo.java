/*
 * Carries one travels show entry through an Android Parcel. lineId, imGroupId, travelsId,
 * lineZoneId and preTravelsShowId are fixed by the public constructor, while the target, image
 * list, upload type, note, action time, poi fields and the rest are set afterwards through
 * setters. The five constructor values have getters but no setters, so they change only when an
 * instance is rebuilt from a Parcel. writeToParcel and the protected Parcel constructor share one
 * field order that must stay in step.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TravelsShowTrasInfo implements Parcelable {

    private String lineId;
    private String imGroupId;
    private String targetPoiId;
    private String targetName;
    private int travelsId;
    private String lineZoneId;
    private int preTravelsShowId;
    /**
     * Held by reference: setPostImageList stores the caller's list and getPostImageList returns
     * that same list, so a change on either side shows up here and in the next writeToParcel.
     */
    private List<String> postImageList;
    private int uploadType;
    private int travelsShowId;
    private String note;
    private String actionTime;
    /**
     * Numeric time kept beside the actionTime string; the two are separate fields and nothing in
     * this class keeps them consistent.
     */
    private long actionTimestamp;

    private String name;
    private String poiId;
    private int poiGroup;
    private String source;
    private String nodeId;

    private String lineDayId;
    private String postImage;

    /**
     * Takes the five identifying values, which have no setters and so stay as given for the life
     * of this object; every other field starts at null or 0.
     */
    public TravelsShowTrasInfo(String lineId, String imGroupId, int travelsId, String lineZoneId,
                               int preTravelsShowId){
        this.lineId=lineId;
        this.imGroupId=imGroupId;
        this.travelsId=travelsId;
        this.lineZoneId=lineZoneId;
        this.preTravelsShowId=preTravelsShowId;
    }

    public String getLineId() {
        return lineId;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public String getTargetPoiId() {
        return targetPoiId;
    }

    public void setTargetPoiId(String targetPoiId) {
        this.targetPoiId = targetPoiId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getTravelsId() {
        return travelsId;
    }

    public String getLineZoneId() {
        return lineZoneId;
    }

    public int getPreTravelsShowId() {
        return preTravelsShowId;
    }

    public List<String> getPostImageList() {
        return postImageList;
    }

    public void setPostImageList(List<String> postImageList) {
        this.postImageList = postImageList;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public int getTravelsShowId() {
        return travelsShowId;
    }

    public void setTravelsShowId(int travelsShowId) {
        this.travelsShowId = travelsShowId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLineDayId() {
        return lineDayId;
    }

    public void setLineDayId(String lineDayId) {
        this.lineDayId = lineDayId;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    @Override
    public String toString() {
        return "TravelsShowTrasInfo{" +
                "lineId='" + lineId + '\'' +
                ", imGroupId='" + imGroupId + '\'' +
                ", targetPoiId='" + targetPoiId + '\'' +
                ", targetName='" + targetName + '\'' +
                ", travelsId=" + travelsId +
                ", lineZoneId='" + lineZoneId + '\'' +
                ", preTravelsShowId=" + preTravelsShowId +
                ", postImageList=" + postImageList +
                ", uploadType=" + uploadType +
                ", travelsShowId=" + travelsShowId +
                ", lineDayId='" + lineDayId + '\'' +
                ", note='" + note + '\'' +
                ", postImage='" + postImage + '\'' +
                ", name='" + name + '\'' +
                ", actionTime='" + actionTime + '\'' +
                ", poiId='" + poiId + '\'' +
                ", poiGroup='" + poiGroup + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", source='" + source + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public long getActionTimestamp() {
        return actionTimestamp;
    }

    public void setActionTimestamp(long actionTimestamp) {
        this.actionTimestamp = actionTimestamp;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public int getPoiGroup() {
        return poiGroup;
    }

    public void setPoiGroup(int poiGroup) {
        this.poiGroup = poiGroup;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nineteen values in a fixed order: strings, ints, one string list and one long. The
     * Parcel constructor reads them back in the same order and with matching types, so a new field
     * has to be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lineId);
        dest.writeString(this.imGroupId);
        dest.writeString(this.targetPoiId);
        dest.writeString(this.targetName);
        dest.writeInt(this.travelsId);
        dest.writeString(this.lineZoneId);
        dest.writeInt(this.preTravelsShowId);
        dest.writeStringList(this.postImageList);
        dest.writeInt(this.uploadType);
        dest.writeInt(this.travelsShowId);
        dest.writeString(this.note);
        dest.writeString(this.actionTime);
        // actionTimestamp is written with writeLong and read with readLong; an int/long mismatch
        // on either side would misalign every value after it.
        dest.writeLong(this.actionTimestamp);
        dest.writeString(this.name);
        dest.writeString(this.poiId);
        dest.writeInt(this.poiGroup);
        dest.writeString(this.source);
        dest.writeString(this.lineDayId);
        dest.writeString(this.nodeId);
    }

    /**
     * Android reads this public static CREATOR to unmarshal instances; createFromParcel hands off
     * to the protected constructor and newArray allocates an array of null slots.
     */
    public static final Parcelable.Creator<TravelsShowTrasInfo> CREATOR = new Parcelable.Creator<TravelsShowTrasInfo>() {
        @Override
        public TravelsShowTrasInfo createFromParcel(Parcel source) {
            return new TravelsShowTrasInfo(source);
        }

        @Override
        public TravelsShowTrasInfo[] newArray(int size) {
            return new TravelsShowTrasInfo[size];
        }
    };

    /**
     * Restores the nineteen parceled fields directly, which lets the five constructor-only ids be
     * set without setters.
     */
    protected TravelsShowTrasInfo(Parcel in) {
        this.lineId = in.readString();
        this.imGroupId = in.readString();
        this.targetPoiId = in.readString();
        this.targetName = in.readString();
        this.travelsId = in.readInt();
        this.lineZoneId = in.readString();
        this.preTravelsShowId = in.readInt();
        // A null list written by writeStringList comes back as null here, and a non-null list
        // comes back as a new ArrayList, so callers of getPostImageList must allow for null.
        this.postImageList = in.createStringArrayList();
        this.uploadType = in.readInt();
        this.travelsShowId = in.readInt();
        this.note = in.readString();
        this.actionTime = in.readString();
        this.actionTimestamp = in.readLong();
        this.name = in.readString();
        this.poiId = in.readString();
        this.poiGroup = in.readInt();
        this.source = in.readString();
        this.lineDayId = in.readString();
        this.nodeId = in.readString();
    }
}
