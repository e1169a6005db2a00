/*
 * Mutable name and poiId pair for one lower-level target; both are unchecked strings, and either
 * may be null until set.
 */
package com.lorraro.program.data.entity.destination;

/**
 * 下级目的地(区域)
 */
public class LowerTargetInfo {

    private String name;
    private String poiId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
