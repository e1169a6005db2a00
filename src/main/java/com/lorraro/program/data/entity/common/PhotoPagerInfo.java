/*
 * Parcelable arguments for a full-size photo viewer: the photos and start position, a from-type
 * flag, and the uploader's id, avatar and nickname. One constructor fills the photo part and the
 * other fills the uploader part. The uploader fields have no setters, so they come only from the
 * second constructor, while the photo list, position and type can be set afterwards. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.lorraro.program.data.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：查看大图的参数
 * －－－－－－－－－－－－－
 */
public class PhotoPagerInfo implements Parcelable {

    private List<String> photoList;     // 图片地址或本地路径
    private int position;               // 起始位置
    private int fromType;               // 1：查看照片（隐藏上传者） 2：晒图
    private int userId;                 // 上传者
    private String userAvatar;
    private String nickname;

    public PhotoPagerInfo(List<String> photoList, int position) {
        this.photoList = photoList;
        this.position = position;
    }

    public PhotoPagerInfo(int userId, String userAvatar, String nickname) {
        this.userId = userId;
        this.userAvatar = userAvatar;
        this.nickname = nickname;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "PhotoPagerInfo{" +
                "photoList=" + photoList +
                ", position=" + position +
                ", fromType=" + fromType +
                ", userId=" + userId +
                ", userAvatar='" + userAvatar + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel has no field names, so this order must match the Parcel constructor exactly;
        // moving one field shifts every value read after it. A null photoList comes back as null.
        dest.writeStringList(this.photoList);
        dest.writeInt(this.position);
        dest.writeInt(this.fromType);
        dest.writeInt(this.userId);
        dest.writeString(this.userAvatar);
        dest.writeString(this.nickname);
    }

    protected PhotoPagerInfo(Parcel in) {
        // Values are read in write order: the list, then position, fromType and userId, then the
        // avatar and nickname strings.
        this.photoList = in.createStringArrayList();
        this.position = in.readInt();
        this.fromType = in.readInt();
        this.userId = in.readInt();
        this.userAvatar = in.readString();
        this.nickname = in.readString();
    }

    public static final Creator<PhotoPagerInfo> CREATOR = new Creator<PhotoPagerInfo>() {
        @Override
        public PhotoPagerInfo createFromParcel(Parcel source) {
            return new PhotoPagerInfo(source);
        }

        @Override
        public PhotoPagerInfo[] newArray(int size) {
            // Parcel uses this to build arrays of this type, and every slot starts out null.
            return new PhotoPagerInfo[size];
        }
    };
}
