/*
 * Marker event without data; its class alone carries the meaning.
 */
package com.lorraro.program.data.event;

public class LineAccountUpdateEvent
{
    public LineAccountUpdateEvent()
    {

    }
}
