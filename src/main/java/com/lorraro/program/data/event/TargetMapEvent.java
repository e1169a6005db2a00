/*
 * Parcelable event carrying a type code plus either a list of strings or a position. Each public
 * constructor fills only one of the two, leaving the other at its default, so only the one that
 * was set is meaningful.
 */
package com.lorraro.program.data.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TargetMapEvent implements Parcelable {

    private List<String> list;

    private int position;

    private int type;

    /**
     * Position stays at its default of 0 here.
     */
    public TargetMapEvent(List<String> list, int type) {
        this.list = list;
        this.type = type;
    }

    /**
     * List stays null here.
     */
    public TargetMapEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public List<String> getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "TargetMapEvent{" +
                "list=" + list +
                ", position=" + position +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order list, position, type must match the reads in the Parcel constructor. A null
        // list is written as absent and comes back as null.
        dest.writeStringList(this.list);
        dest.writeInt(this.position);
        dest.writeInt(this.type);
    }

    protected TargetMapEvent(Parcel in) {
        // Builds a new ArrayList from the parcel rather than reusing the sender's list.
        this.list = in.createStringArrayList();
        this.position = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<TargetMapEvent> CREATOR = new Parcelable.Creator<TargetMapEvent>() {
        @Override
        public TargetMapEvent createFromParcel(Parcel source) {
            return new TargetMapEvent(source);
        }

        @Override
        public TargetMapEvent[] newArray(int size) {
            return new TargetMapEvent[size];
        }
    };
}
