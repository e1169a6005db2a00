/*
 * Plain data holder for a target: its gatherTargetPoiId, zoneId, name with a nameRemark, dayId,
 * zoneNameSort, a currentDate string and a list of TravelsShowInfo entries. It is not Parcelable
 * and has only the default constructor, so every field starts as null until its setter runs.
 */
package com.lorraro.program.data.entity.line;

import java.util.List;

public class TravelsTargetInfo {

    private String gatherTargetPoiId;
    private String zoneId;
    private String name;
    private String nameRemark;
    private String dayId;
    private String zoneNameSort;
    /**
     * currentDate is kept as text; no parsing or format check happens in this class.
     */
    private String currentDate;

    /**
     * Stored and returned by reference: getTravelsShowList returns null until the setter has been
     * called, and edits to the returned list change this object.
     */
    private List<TravelsShowInfo> travelsShowList;

    public String getGatherTargetPoiId() {
        return gatherTargetPoiId;
    }

    public void setGatherTargetPoiId(String gatherTargetPoiId) {
        this.gatherTargetPoiId = gatherTargetPoiId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameRemark() {
        return nameRemark;
    }

    public void setNameRemark(String nameRemark) {
        this.nameRemark = nameRemark;
    }

    public List<TravelsShowInfo> getTravelsShowList() {
        return travelsShowList;
    }

    public void setTravelsShowList(List<TravelsShowInfo> travelsShowList) {
        this.travelsShowList = travelsShowList;
    }

    public String getDayId() {
        return dayId;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public String getZoneNameSort() {
        return zoneNameSort;
    }

    public void setZoneNameSort(String zoneNameSort) {
        this.zoneNameSort = zoneNameSort;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }
}
