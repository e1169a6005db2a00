/*
 * Event carrying the line detail node to delete; the reference is stored as given, not copied.
 */
package com.lorraro.program.data.event;

import com.lorraro.program.data.entity.line.LineDetailNode;

public class LineDayNodeDeleteEvent
{
    private LineDetailNode node;

    public LineDayNodeDeleteEvent(LineDetailNode node)
    {
        this.node = node;
    }

    public LineDetailNode getNode()
    {
        return node;
    }
}
