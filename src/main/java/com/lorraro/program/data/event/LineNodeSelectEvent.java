/*
 * Event naming a selected poi by its group code and its id.
 */
package com.lorraro.program.data.event;

public class LineNodeSelectEvent
{
    private int poiGroup;
    private String poiId;

    public LineNodeSelectEvent(int poiGroup, String poiId)
    {
        this.poiGroup = poiGroup;
        this.poiId = poiId;
    }

    public int getPoiGroup()
    {
        return poiGroup;
    }

    public String getPoiId()
    {
        return poiId;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality rests on poiId alone, so two events with the same id but different groups
        // compare equal.
        return this.poiId.equals(((LineNodeSelectEvent) obj).getPoiId());
    }

    @Override
    public String toString()
    {
        return "LineNodeSelectEvent{" +
                "poiGroup=" + poiGroup +
                ", poiId='" + poiId + '\'' +
                '}';
    }
}
