/*
 * Parcelable event holding a type code and a line id, so it can be passed across Android
 * components.
 */
package com.lorraro.program.data.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatTypeEvent implements Parcelable {

    private int type;
    private String lineId;

    /**
     * Sets only the type; lineId stays null unless the object is rebuilt from a Parcel.
     */
    public ChatTypeEvent(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }


    public String getLineId() {
        return lineId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the reads in the Parcel constructor: first type, then lineId.
        dest.writeInt(this.type);
        dest.writeString(this.lineId);
    }

    protected ChatTypeEvent(Parcel in) {
        this.type = in.readInt();
        this.lineId = in.readString();
    }

    public static final Parcelable.Creator<ChatTypeEvent> CREATOR = new Parcelable.Creator<ChatTypeEvent>() {
        @Override
        public ChatTypeEvent createFromParcel(Parcel source) {
            return new ChatTypeEvent(source);
        }

        @Override
        public ChatTypeEvent[] newArray(int size) {
            return new ChatTypeEvent[size];
        }
    };
}
