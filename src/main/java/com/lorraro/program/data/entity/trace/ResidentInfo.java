/*
 * Holds a visited destination's poi id and name plus a resident flag, each through plain
 * accessors.
 */
package com.lorraro.program.data.entity.trace;

/**
 * 去过的目的地，resident 为是否常住地
 */
public class ResidentInfo
{
    private String poiId;

    private String poiName;

    /**
     * A primitive boolean, so a value that is never set reads as false.
     */
    private boolean resident;

    public String getPoiId()
    {
        return poiId;
    }

    public void setPoiId(String poiId)
    {
        this.poiId = poiId;
    }

    public String getPoiName()
    {
        return poiName;
    }

    public void setPoiName(String poiName)
    {
        this.poiName = poiName;
    }

    public boolean isResident()
    {
        return resident;
    }

    public void setResident(boolean resident)
    {
        this.resident = resident;
    }
}
