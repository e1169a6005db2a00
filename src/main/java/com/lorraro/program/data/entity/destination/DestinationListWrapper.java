/*
 * Pairs a result type string with a list of DestinationInfo; the type is kept as raw text and is
 * never matched against known values here.
 */
package com.lorraro.program.data.entity.destination;

import java.util.List;

/**
 * 目的地列表
 * type: empty / target / topLink / spotLink (扩展搜索时返回)
 */
public class DestinationListWrapper {

    private String type;
    private List<DestinationInfo> list;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<DestinationInfo> getList() {
        return list;
    }

    public void setList(List<DestinationInfo> list) {
        this.list = list;
    }
}
