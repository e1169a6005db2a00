/*
 * Holds coordinates and a time for one footprint to upload, all as strings, and isValid tells
 * whether all three are present. The @JSONField(serialize = false) annotation keeps fastjson from
 * writing isValid's result as a "valid" property in the uploaded JSON.
 */
package com.lorraro.program.data.entity.trace;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 照片中读出的足迹：坐标和拍摄时间 (yyyy-MM-dd HH:mm:ss)
 */
public class TraceUploadInfo
{
    private String lat;

    private String lng;

    private String tripTime;

    public String getLat()
    {
        return lat;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLng()
    {
        return lng;
    }

    public void setLng(String lng)
    {
        this.lng = lng;
    }

    public String getTripTime()
    {
        return tripTime;
    }

    public void setTripTime(String tripTime)
    {
        this.tripTime = tripTime;
    }

    /**
     * 坐标和时间都有才上传
     */
    @JSONField(serialize = false)
    public boolean isValid()
    {
        // TextUtils.isEmpty is true for both null and "", so lat "31.2" with an empty lng and any
        // tripTime gives false.
        return !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(tripTime);
    }
}
