/*
 * Event pairing a date string with a millisecond timestamp; both are stored as given and never
 * checked against each other.
 */
package com.lorraro.program.data.event;

public class DateEvent
{
    private String date;

    private long timeInMillis;

    public DateEvent(String date, long timeInMillis)
    {
        this.date = date;
        this.timeInMillis = timeInMillis;
    }

    public String getDate()
    {
        return date;
    }

    public long getTimeInMillis()
    {
        return timeInMillis;
    }
}
