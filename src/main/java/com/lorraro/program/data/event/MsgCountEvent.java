/*
 * Event carrying a single int type code, fixed at construction.
 */
package com.lorraro.program.data.event;

public class MsgCountEvent
{
    private int type;

    public MsgCountEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
