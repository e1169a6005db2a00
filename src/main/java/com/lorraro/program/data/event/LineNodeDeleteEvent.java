/*
 * Event carrying only the id string of the node to delete.
 */
package com.lorraro.program.data.event;

public class LineNodeDeleteEvent {

    private String nodeId;

    public LineNodeDeleteEvent(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }
}
