/*
 * Event value carrying a share type, a line id and a send type that can be passed through an
 * Android Parcel. Values are set once by a constructor and only read afterward, since there are no
 * setters.
 */
package com.lorraro.program.data.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatShareEvent implements Parcelable {

    private int shareType;
    private String lineId;
    private int sendType;

    public ChatShareEvent(int shareType, String lineId, int sendType) {
        this.shareType = shareType;
        this.lineId = lineId;
        this.sendType = sendType;
    }

    public int getShareType() {
        return shareType;
    }

    public String getLineId() {
        return lineId;
    }

    public int getSendType() {
        return sendType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is shareType, lineId, sendType. The Parcel constructor reads fields in
        // this same order, so the two must always change together.
        dest.writeInt(this.shareType);
        dest.writeString(this.lineId);
        dest.writeInt(this.sendType);
    }

    protected ChatShareEvent(Parcel in) {
        this.shareType = in.readInt();
        this.lineId = in.readString();
        this.sendType = in.readInt();
    }

    /**
     * Creator required by Parcelable; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ChatShareEvent> CREATOR = new Parcelable.Creator<ChatShareEvent>() {
        @Override
        public ChatShareEvent createFromParcel(Parcel source) {
            return new ChatShareEvent(source);
        }

        @Override
        public ChatShareEvent[] newArray(int size) {
            return new ChatShareEvent[size];
        }
    };
}
