/*
 * Payload of a global search, grouping five independent result lists: target POIs, POIs, product
 * lines, travel notes and lines. Each list is set and read on its own, and any list left unset
 * stays null.
 */
package com.lorraro.program.data.entity.discover;

import com.lorraro.program.data.entity.line.LineListInfo;

import java.util.List;

/**
 * 描述：全局搜索 包装类
 * －－－－－－－－－－－－－
 */
public class SearchInfo {

    /**
     * Target POIs and ordinary POIs share the SearchPoiInfo type but are kept in separate lists.
     */
    private List<SearchPoiInfo> targetPoiList;
    private List<SearchPoiInfo> poiList;
    private List<SearchProductInfo> productLineList;
    private List<BestTravelsInfo> travelsList;
    private List<LineListInfo> lineList;

    public List<SearchPoiInfo> getTargetPoiList() {
        return targetPoiList;
    }

    public void setTargetPoiList(List<SearchPoiInfo> targetPoiList) {
        this.targetPoiList = targetPoiList;
    }

    public List<SearchPoiInfo> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<SearchPoiInfo> poiList) {
        this.poiList = poiList;
    }

    public List<SearchProductInfo> getProductLineList() {
        return productLineList;
    }

    public void setProductLineList(List<SearchProductInfo> productLineList) {
        this.productLineList = productLineList;
    }

    public List<BestTravelsInfo> getTravelsList() {
        return travelsList;
    }

    public void setTravelsList(List<BestTravelsInfo> travelsList) {
        this.travelsList = travelsList;
    }

    public List<LineListInfo> getLineList() {
        return lineList;
    }

    public void setLineList(List<LineListInfo> lineList) {
        this.lineList = lineList;
    }
}
