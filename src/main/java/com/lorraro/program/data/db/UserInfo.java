/*
 * A Sugar ORM entity for the logged-in user's profile, which DbUtil saves and reads and which is
 * also passed between components as a Parcelable. Several string getters pass through
 * StringUtil.getUnnullString, and getGender turns the stored code into a label. The raw values
 * therefore appear only in toString and in the parcel. The parcel writes and reads the same
 * sixteen fields in the same order, and ifBindWeixin is not among them.
 */
package com.lorraro.program.data.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorraro.program.utils.StringUtil;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

public class UserInfo extends SugarRecord implements Cloneable, Parcelable {

    /**
     * Marked unique in the Sugar schema, so each stored row must carry a different userId.
     */
    @Unique
    private int userId;
    private int accountId;
    private String token;
    private String globalKey;
    private String nickname;
    private String avatar;
    private String birthday;
    private int gender;//1为男，2为女
    private String mobile;
    private String place;
    private String summary;
    private String email; //邮箱
    /**
     * The stored binding flag, kept as an int; DbUtil.saveUserInfo sets it to 1 when ifBindWeixin
     * is true.
     */
    private int isBindWx;
    /**
     * Ignored by Sugar, so it is never written to the database, and it is left out of the parcel
     * and toString too; after a reload or unparcel it reads false.
     */
    @Ignore
    private boolean ifBindWeixin;
    private String imToken;
    private int hasExpert; //是否是栗友
    private long coin; //栗子币数量

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    /**
     * Passes the field through StringUtil.getUnnullString instead of returning it directly;
     * mobile, place, summary and email do the same.
     */
    public String getBirthday() {
        return StringUtil.getUnnullString(birthday);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Maps the stored code to a label: 1 gives 男, 2 gives 女, and any other value, including the
     * default 0, gives an empty string; use getGenderInteger for the raw code.
     */
    public String getGender() {
        return gender==1?"男":(gender==2?"女":"");
    }

    public int getGenderInteger() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return StringUtil.getUnnullString(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPlace() {
        return StringUtil.getUnnullString(place);
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getSummary() {
        return StringUtil.getUnnullString(summary);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEmail() {
        return StringUtil.getUnnullString(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public boolean isIfBindWeixin() {
        return ifBindWeixin;
    }

    public void setIfBindWeixin(boolean ifBindWeixin) {
        this.ifBindWeixin = ifBindWeixin;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public int getHasExpert() {
        return hasExpert;
    }

    public void setHasExpert(int hasExpert) {
        this.hasExpert = hasExpert;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    /**
     * Makes a shallow field copy through Object.clone; the class implements Cloneable, and the
     * catch only prints, so it would return null if the exception were ever thrown.
     */
    @Override
    public UserInfo clone() {
        UserInfo  userInfo = null;
        try {
            userInfo = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", accountId=" + accountId +
                ", token='" + token + '\'' +
                ", globalKey='" + globalKey + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender=" + gender +
                ", mobile='" + mobile + '\'' +
                ", place='" + place + '\'' +
                ", summary='" + summary + '\'' +
                ", email='" + email + '\'' +
                ", isBindWx=" + isBindWx +
                ", imToken='" + imToken + '\'' +
                ", coin='" + coin + '\'' +
                ", hasExpert=" + hasExpert +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.accountId);
        dest.writeString(this.token);
        dest.writeString(this.globalKey);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeString(this.mobile);
        dest.writeString(this.place);
        dest.writeString(this.summary);
        dest.writeString(this.email);
        dest.writeInt(this.isBindWx);
        dest.writeString(this.imToken);
        dest.writeInt(this.hasExpert);
        dest.writeLong(this.coin);
    }

    /**
     * Sugar ORM needs a public no-argument constructor to build rows when it reads them.
     */
    public UserInfo() {
    }

    /**
     * Reads values back in the order writeToParcel wrote them; the id inherited from SugarRecord
     * is not parcelled, so a copy rebuilt here comes back without it.
     */
    protected UserInfo(Parcel in) {
        this.userId = in.readInt();
        this.accountId = in.readInt();
        this.token = in.readString();
        this.globalKey = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.mobile = in.readString();
        this.place = in.readString();
        this.summary = in.readString();
        this.email = in.readString();
        this.isBindWx = in.readInt();
        this.imToken = in.readString();
        this.hasExpert = in.readInt();
        this.coin = in.readLong();
    }

    /**
     * The creator the platform uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
