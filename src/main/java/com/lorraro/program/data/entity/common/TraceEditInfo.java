/*
 * Mutable holder for an edit to one trace entry: entry id, place name and trip time, all kept as
 * strings.
 */
package com.lorraro.program.data.entity.common;

/**
 * 足迹页修改足迹时传来的信息，tripTime 形如 "yyyy/MM"
 */
public class TraceEditInfo {
    private String id;
    private String poiName;
    /**
     * Stored as text; nothing here parses the value or enforces its shape, so callers must format
     * and parse it themselves.
     */
    private String tripTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }
}
