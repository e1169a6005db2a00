/*
 * Event carrying one selected destination; it is stored as given at construction and only readable
 * afterward.
 */
package com.lorraro.program.data.event;

import com.lorraro.program.data.entity.destination.DestinationInfo;

public class CountrySelectEvent
{
    private DestinationInfo destinationInfo;

    public CountrySelectEvent(DestinationInfo destinationInfo)
    {
        this.destinationInfo = destinationInfo;
    }

    public DestinationInfo getDestinationInfo()
    {
        return destinationInfo;
    }

}
