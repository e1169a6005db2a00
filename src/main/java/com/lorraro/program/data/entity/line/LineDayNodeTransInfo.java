/*
 * Carries one day's number and its detailed node list between screens as a Parcelable. The day
 * number is written first and the node list second, and the Parcel constructor reads them back in
 * that same order.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：由某天的详细行程list,可从该天的详情页面传过去
 * －－－－－－－－－－－－－
 */
public class LineDayNodeTransInfo implements Parcelable {

    private int dayNumber;
    private List<LineDetailNode> nodeList;

    /**
     * Stores the given list reference as is, so later changes to that list show through until the
     * object is parceled.
     */
    public LineDayNodeTransInfo(int dayNumber, List<LineDetailNode> nodeList) {
        this.dayNumber = dayNumber;
        this.nodeList = nodeList;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public List<LineDetailNode> getNodeList() {
        return nodeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dayNumber);
        dest.writeTypedList(this.nodeList);
    }

    protected LineDayNodeTransInfo(Parcel in) {
        this.dayNumber = in.readInt();
        // Nodes are rebuilt with LineDetailNode.CREATOR; a list written as null comes back as
        // null.
        this.nodeList = in.createTypedArrayList(LineDetailNode.CREATOR);
    }

    public static final Parcelable.Creator<LineDayNodeTransInfo> CREATOR =
            new Parcelable.Creator<LineDayNodeTransInfo>() {
                @Override
                public LineDayNodeTransInfo createFromParcel(Parcel source) {
                    return new LineDayNodeTransInfo(source);
                }

                @Override
                public LineDayNodeTransInfo[] newArray(int size) {
                    return new LineDayNodeTransInfo[size];
                }
            };
}
