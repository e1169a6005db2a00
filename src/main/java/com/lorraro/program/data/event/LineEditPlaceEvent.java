/*
 * Event carrying a place type code, a poi id and a name, all fixed at construction.
 */
package com.lorraro.program.data.event;

public class LineEditPlaceEvent
{
    private int placeType;
    private String poiId;
    private String name;

    public LineEditPlaceEvent(int placeType, String poiId, String name)
    {
        this.placeType = placeType;
        this.poiId = poiId;
        this.name = name;
    }

    public int getPlaceType()
    {
        return placeType;
    }

    public String getPoiId()
    {
        return poiId;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        // Debug text; e.g. type 2, id "a1", name "X" gives LineEditPlaceEvent{placeType=2,
        // poiId='a1', name='X'}.
        return "LineEditPlaceEvent{" +
                "placeType=" + placeType +
                ", poiId='" + poiId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
