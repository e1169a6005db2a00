/*
 * Event carrying a single int count, fixed at construction.
 */
package com.lorraro.program.data.event;

public class TraceSelectEvent
{
    private int count;

    public TraceSelectEvent(int count)
    {
        this.count = count;
    }

    public int getCount()
    {
        return count;
    }
}
