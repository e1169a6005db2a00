/*
 * Event carrying one int pay status code, fixed at construction.
 */
package com.lorraro.program.data.event;

public class WeChatPayEvent
{

    private int payStatus;

    public WeChatPayEvent(int payStatus)
    {
        this.payStatus = payStatus;
    }

    public int getPayStatus()
    {
        return payStatus;
    }
}
