/*
 * A Parcelable wrapper that carries a list of DestinationInfo between components. Each element
 * goes through DestinationInfo's own parcel format, so only the fields that format writes survive.
 */
package com.lorraro.program.data.entity.destination;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用于传输数据
 */

public class DestinationTransInfo implements Parcelable {


    private List<DestinationInfo> list;

    public DestinationTransInfo(List<DestinationInfo> list) {
        this.list = list;
    }

    public void setList(List<DestinationInfo> list) {
        this.list = list;
    }

    public List<DestinationInfo> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList reads that back as
        // null.
        dest.writeTypedList(this.list);
    }

    protected DestinationTransInfo(Parcel in) {
        // Rebuilds each element with DestinationInfo.CREATOR, so the element type must stay
        // matched to the one that was written.
        this.list = in.createTypedArrayList(DestinationInfo.CREATOR);
    }

    public static final Creator<DestinationTransInfo> CREATOR = new Creator<DestinationTransInfo>() {
        @Override
        public DestinationTransInfo createFromParcel(Parcel source) {
            return new DestinationTransInfo(source);
        }

        @Override
        public DestinationTransInfo[] newArray(int size) {
            return new DestinationTransInfo[size];
        }
    };
}
