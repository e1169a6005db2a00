/*
 * Coordinate with an optional label, passed between Android components as a Parcelable;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorraro.program.data.entity.destination;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 坐标点
 */
public class Point implements Parcelable {

    private double lat;
    private double lng;
    private String name;    // 地图标注名

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order lat, lng, name must match the reads in Point(Parcel); the two doubles carry no
        // tags, so a reorder would silently swap values.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.name);
    }

    public Point() {
    }

    protected Point(Parcel in) {
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.name = in.readString();
    }

    /**
     * Static creator the framework uses to rebuild a Point through the protected Parcel
     * constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
