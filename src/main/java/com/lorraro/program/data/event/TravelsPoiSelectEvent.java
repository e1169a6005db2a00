/*
 * Mutable, parcelable description of a selected poi: id, group code, source and name, plus an
 * optional target poi id and target name. The four-argument constructor fills the first four
 * fields. The target fields are set only through setters or when the object is rebuilt from a
 * Parcel.
 */
package com.lorraro.program.data.event;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelsPoiSelectEvent implements Parcelable {

    /**
     * 唯一ID号
     */
    private String poiId;

    /**
     * Int group code that this class stores and parcels but never interprets.
     */
    private int poiGroup;

    /**
     * 来源
     */
    private String source;

    /**
     * 名称
     */
    private String name;

    /**
     * 目的地id
     */
    private String targetPoiId;

    /**
     * 目的地名称
     */
    private String targetName;

    /**
     * Leaves targetPoiId and targetName null; call the setters to add them.
     */
    public TravelsPoiSelectEvent(String poiId, int poiGroup, String source, String name) {
        this.poiId = poiId;
        this.poiGroup = poiGroup;
        this.source = source;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six fields are written in a fixed order: poiId, poiGroup, source, name, targetPoiId,
        // targetName. The Parcel constructor reads them back in this same order, so adding or
        // moving a field means changing both places.
        dest.writeString(this.poiId);
        dest.writeInt(this.poiGroup);
        dest.writeString(this.source);
        dest.writeString(this.name);
        dest.writeString(this.targetPoiId);
        dest.writeString(this.targetName);
    }

    /**
     * Leaves every string null and poiGroup at 0, so all fields must then be filled through
     * setters.
     */
    public TravelsPoiSelectEvent() {
    }

    protected TravelsPoiSelectEvent(Parcel in) {
        this.poiId = in.readString();
        this.poiGroup = in.readInt();
        this.source = in.readString();
        this.name = in.readString();
        this.targetPoiId = in.readString();
        this.targetName = in.readString();
    }

    /**
     * Creator used for unparcelling; it delegates to the protected Parcel constructor, and
     * newArray only allocates an array of the given size.
     */
    public static final Parcelable.Creator<TravelsPoiSelectEvent> CREATOR = new Parcelable.Creator<TravelsPoiSelectEvent>() {
        @Override
        public TravelsPoiSelectEvent createFromParcel(Parcel source) {
            return new TravelsPoiSelectEvent(source);
        }

        @Override
        public TravelsPoiSelectEvent[] newArray(int size) {
            return new TravelsPoiSelectEvent[size];
        }
    };

    @Override
    public String toString() {
        // Debug text listing all six fields; a null string prints as 'null' inside the quotes.
        return "TravelsPoiSelectEvent{" +
                "poiId='" + poiId + '\'' +
                ", poiGroup=" + poiGroup +
                ", source='" + source + '\'' +
                ", name='" + name + '\'' +
                ", targetPoiId='" + targetPoiId + '\'' +
                ", targetName='" + targetName + '\'' +
                '}';
    }
}
