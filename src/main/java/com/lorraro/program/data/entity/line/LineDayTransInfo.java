/*
 * Wraps a list of day strings from the line detail so it can be passed to other screens as a
 * Parcelable, written and read as a plain string list.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：用于驴行详情传到其他页面
 * －－－－－－－－－－－－－
 */
public class LineDayTransInfo implements Parcelable {


    private List<String> dayList;
    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public LineDayTransInfo(List<String> dayList) {
        this.dayList = dayList;
    }

    public List<String> getDayList() {
        return dayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.dayList);
    }

    protected LineDayTransInfo(Parcel in) {
        // createStringArrayList builds a new ArrayList, and returns null when a null list was
        // written.
        this.dayList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<LineDayTransInfo> CREATOR =
            new Parcelable.Creator<LineDayTransInfo>() {
                @Override
                public LineDayTransInfo createFromParcel(Parcel source) {
                    return new LineDayTransInfo(source);
                }

                @Override
                public LineDayTransInfo[] newArray(int size) {
                    return new LineDayTransInfo[size];
                }
            };
}
