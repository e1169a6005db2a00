/*
 * Event carrying a chosen destination together with an int operation code; both are fixed at
 * construction, exposed read-only and not checked.
 */
package com.lorraro.program.data.event;

import com.lorraro.program.data.entity.destination.DestinationInfo;

public class CitySelectEvent
{
    private DestinationInfo destinationInfo;

    private int opType;

    public CitySelectEvent(DestinationInfo destinationInfo, int opType)
    {
        this.destinationInfo = destinationInfo;
        this.opType = opType;
    }

    public DestinationInfo getDestinationInfo()
    {
        return destinationInfo;
    }

    public int getOpType()
    {
        return opType;
    }
}
