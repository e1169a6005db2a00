/*
 * One person in member, friend or contact lists, passed between Android components as a
 * Parcelable. Identity rests only on userId: equals and hashCode ignore every other field, so
 * collections treat two entries with the same userId as one person, even if their names or list
 * roles differ. The contactsType and select fields hold list display state alongside the person's
 * data and are parceled with it.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成员/好友/联系人信息
 * contactsType: 1 好友和成员头部, 2 好友, 3 成员, 4 邀请头部, 5 非用户
 * 按 userId 判断是否同一人
 */
public class LineMemberInfo implements Parcelable {

    private int userId;
    private String globalKey;       // 聊天用户id
    private String nickname;
    private String avatar;
    private String mobile;
    private String summary;
    private String message;         // 好友申请留言
    /**
     * Both are raw strings; nothing here limits them to the documented values.
     */
    private String applyStatus;     // wait / accept / reject
    private String lineMemberRole;  // owner / member

    private int contactsType;
    /**
     * Selection state for the list; it is parceled, so it survives passing the object to another
     * component, but equals ignores it.
     */
    private boolean select;         // 是否选中

    public LineMemberInfo() {
    }

    /**
     * Builds a placeholder row with only contactsType set and userId 0; such a row equals any
     * other entry whose userId is also 0.
     */
    public LineMemberInfo(int contactsType) {
        this.contactsType = contactsType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGlobalKey() {
        return globalKey;
    }

    public void setGlobalKey(String globalKey) {
        this.globalKey = globalKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getLineMemberRole() {
        return lineMemberRole;
    }

    public void setLineMemberRole(String lineMemberRole) {
        this.lineMemberRole = lineMemberRole;
    }

    public int getContactsType() {
        return contactsType;
    }

    public void setContactsType(int contactsType) {
        this.contactsType = contactsType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // LineMemberInfo, even with the same userId.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return userId == ((LineMemberInfo) o).userId;
    }

    @Override
    public int hashCode() {
        // Returns userId itself, consistent with equals; for example, two entries with userId 42
        // both hash to 42 and collapse into one HashSet element.
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in LineMemberInfo(Parcel) one for one; ints and
        // strings carry no tags, so a mismatch shifts values silently.
        dest.writeInt(this.userId);
        dest.writeString(this.globalKey);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.mobile);
        dest.writeString(this.summary);
        dest.writeString(this.message);
        dest.writeString(this.applyStatus);
        dest.writeString(this.lineMemberRole);
        dest.writeInt(this.contactsType);
        // select is encoded as one byte, 1 for true and 0 for false; the read side treats any
        // nonzero byte as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    protected LineMemberInfo(Parcel in) {
        this.userId = in.readInt();
        this.globalKey = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.mobile = in.readString();
        this.summary = in.readString();
        this.message = in.readString();
        this.applyStatus = in.readString();
        this.lineMemberRole = in.readString();
        this.contactsType = in.readInt();
        this.select = in.readByte() != 0;
    }

    public static final Creator<LineMemberInfo> CREATOR = new Creator<LineMemberInfo>() {
        @Override
        public LineMemberInfo createFromParcel(Parcel source) {
            return new LineMemberInfo(source);
        }

        @Override
        public LineMemberInfo[] newArray(int size) {
            return new LineMemberInfo[size];
        }
    };
}
