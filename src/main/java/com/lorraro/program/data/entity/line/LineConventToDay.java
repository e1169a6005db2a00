/*
 * Ordered node ids for one day, with a toString for logging.
 */
package com.lorraro.program.data.entity.line;

import java.util.ArrayList;
import java.util.List;

/**
 * 转为按天行程时一天的节点，按顺序；序列化后作为 sortJson 的一个元素
 */
public class LineConventToDay {
    private List<String> nodeIds;

    /**
     * 空的一天
     */
    public LineConventToDay() {
        // Starts with an empty ArrayList, so getNodeIds is non-null for this constructor; the list
        // constructor keeps the caller's reference, so later edits to that list show here.
        this.nodeIds = new ArrayList<>();
    }

    public LineConventToDay(List<String> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public List<String> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<String> nodeIds) {
        this.nodeIds = nodeIds;
    }

    @Override
    public String toString() {
        return "LineConventToDay{nodeIds=" + nodeIds + "}";
    }
}
