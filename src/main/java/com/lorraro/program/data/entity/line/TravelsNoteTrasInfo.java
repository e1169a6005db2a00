/*
 * Carries a travels id and a note as a Parcelable, so the pair can be written into and rebuilt
 * from an Android Parcel. writeToParcel and the protected Parcel constructor must keep the same
 * field order.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelsNoteTrasInfo implements Parcelable {
    private int travelsId;
    private String note;
    public TravelsNoteTrasInfo(int travelsId, String note) {
        this.travelsId = travelsId;
        this.note = note;
    }

    public int getTravelsId() {
        return travelsId;
    }

    public void setTravelsId(int travelsId) {
        this.travelsId = travelsId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return "TravelsNoteTrasInfo{" +
                "travelsId=" + travelsId +
                ", note='" + note + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, so no special contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes travelsId and then note; the Parcel constructor reads them back in this exact order,
     * and swapping either side would misread the int and the string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.travelsId);
        dest.writeString(this.note);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<TravelsNoteTrasInfo> CREATOR = new Parcelable.Creator<TravelsNoteTrasInfo>() {
        @Override
        public TravelsNoteTrasInfo createFromParcel(Parcel source) {
            return new TravelsNoteTrasInfo(source);
        }

        @Override
        public TravelsNoteTrasInfo[] newArray(int size) {
            return new TravelsNoteTrasInfo[size];
        }
    };

    protected TravelsNoteTrasInfo(Parcel in) {
        this.travelsId = in.readInt();
        this.note = in.readString();
    }
}
