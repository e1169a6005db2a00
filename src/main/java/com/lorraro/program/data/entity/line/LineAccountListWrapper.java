/*
 * Holds one list of LineAccountInfo with no count; the list may be null until set.
 */
package com.lorraro.program.data.entity.line;

import java.util.List;

/**
 * 描述：线路账单列表
 * －－－－－－－－－－－－－
 */
public class LineAccountListWrapper {

    private List<LineAccountInfo> list;

    public List<LineAccountInfo> getList() {
        return list;
    }

    public void setList(List<LineAccountInfo> list) {
        this.list = list;
    }
}
