/*
 * Event carrying a single target poi id string, fixed at construction.
 */
package com.lorraro.program.data.event;

public class LineSelectTargetEvent
{
    private String targetPoiId;

    public LineSelectTargetEvent(String targetPoiId)
    {
        this.targetPoiId = targetPoiId;
    }

    public String getTargetPoiId()
    {
        return targetPoiId;
    }
}
