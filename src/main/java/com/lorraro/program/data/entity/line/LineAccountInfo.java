/*
 * One bill entry of a line, also used as a day header row in bill lists. Server fields such as
 * amount, spend time, related members and recorder travel through a Parcel. The display-only
 * fields (recorder name text, formatted time, day and header flag) stay local and are lost when
 * the object is parceled. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorraro.program.data.db.UserInfo;

import java.util.List;

/**
 * 描述：线路账单信息
 * －－－－－－－－－－－－－
 */
public class LineAccountInfo implements Parcelable {

    private String id;                      // ID
    private String lineId;                  // 线路Id
    private double amount;                  // 消费金额
    private String image;                   // 图片url
    private String note;                    // 账单内容
    private String spendType;               // 消费类型
    private String unit;                    // 货币单位
    private long spendTime;                 // 支付时间 毫秒数
    private List<LineMemberInfo> relatedUserList;// 关联的人员
    private UserInfo user;                  // 记录人

    /**
     * This field and the next three are filled for display and are not written by writeToParcel,
     * so a copy rebuilt from a Parcel has them null or false.
     */
    private String relatedUser;             // 记录人名称(不参与序列化)
    private String spendTimeStr;            // 消费时间(不参与序列化)
    private String date;                    // 所属日子
    private boolean isHeader;               // 是否是每日的账单头（主要用于列表显示）

    /**
     * Builds a list row that carries only a day and a header flag; all bill fields stay at their
     * defaults, so a header row has a zero amount and null ids.
     */
    public LineAccountInfo(String date, boolean isHeader) {
        this.date = date;
        this.isHeader = isHeader;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSpendType() {
        return spendType;
    }

    public void setSpendType(String spendType) {
        this.spendType = spendType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    public List<LineMemberInfo> getRelatedUserList() {
        return relatedUserList;
    }

    public void setRelatedUserList(List<LineMemberInfo> relatedUserList) {
        this.relatedUserList = relatedUserList;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getRelatedUser() {
        return relatedUser;
    }

    public void setRelatedUser(String relatedUser) {
        this.relatedUser = relatedUser;
    }

    public String getSpendTimeStr() {
        return spendTimeStr;
    }

    public void setSpendTimeStr(String spendTimeStr) {
        this.spendTimeStr = spendTimeStr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order that the Parcel constructor reads back one for one;
        // adding, removing or reordering a field here without the same change there shifts every
        // later read.
        dest.writeString(this.id);
        dest.writeString(this.lineId);
        dest.writeDouble(this.amount);
        dest.writeString(this.image);
        dest.writeString(this.note);
        dest.writeString(this.spendType);
        dest.writeString(this.unit);
        dest.writeLong(this.spendTime);
        // The member list is written as a typed list and read back with LineMemberInfo.CREATOR, so
        // its elements must stay LineMemberInfo; a null list is written as a marker and read back
        // as null.
        dest.writeTypedList(this.relatedUserList);
        // The recorder is written together with its class name, which readParcelable resolves
        // through UserInfo's class loader.
        dest.writeParcelable(this.user, flags);
    }

    /**
     * No-argument constructor used when an entry is filled through its setters.
     */
    public LineAccountInfo() {}

    /**
     * Reads in exactly the order writeToParcel wrote; relatedUser, spendTimeStr, date and isHeader
     * are not read and stay null or false.
     */
    protected LineAccountInfo(Parcel in) {
        this.id = in.readString();
        this.lineId = in.readString();
        this.amount = in.readDouble();
        this.image = in.readString();
        this.note = in.readString();
        this.spendType = in.readString();
        this.unit = in.readString();
        this.spendTime = in.readLong();
        this.relatedUserList = in.createTypedArrayList(LineMemberInfo.CREATOR);
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Required by Parcelable so the platform can rebuild entries, and arrays of entries, from a
     * Parcel.
     */
    public static final Parcelable.Creator<LineAccountInfo> CREATOR =
            new Parcelable.Creator<LineAccountInfo>() {

        @Override
        public LineAccountInfo createFromParcel(Parcel source) {
            return new LineAccountInfo(source);
        }

        @Override
        public LineAccountInfo[] newArray(int size) {
            return new LineAccountInfo[size];
        }
    };

    /**
     * Includes the local display fields too, so the text can show values that a parceled copy
     * would not carry.
     */
    @Override
    public String toString() {
        return "LineAccountInfo{" +
                "id='" + id + '\'' +
                ", lineId='" + lineId + '\'' +
                ", amount=" + amount +
                ", image='" + image + '\'' +
                ", note='" + note + '\'' +
                ", spendType='" + spendType + '\'' +
                ", unit='" + unit + '\'' +
                ", spendTime=" + spendTime +
                ", relatedUserList=" + relatedUserList +
                ", user=" + user +
                ", relatedUser='" + relatedUser + '\'' +
                ", spendTimeStr='" + spendTimeStr + '\'' +
                ", date='" + date + '\'' +
                ", isHeader=" + isHeader +
                '}';
    }
}
