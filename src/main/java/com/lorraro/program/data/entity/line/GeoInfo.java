/*
 * Immutable latitude and longitude pair: both are set once in the constructor and have getters but
 * no setters.
 */
package com.lorraro.program.data.entity.line;

/**
 * 照片 EXIF 中读出的坐标，序列化为 geoList 传给服务端
 */
public class GeoInfo {
    private double lat;
    private double lng;

    public GeoInfo(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
