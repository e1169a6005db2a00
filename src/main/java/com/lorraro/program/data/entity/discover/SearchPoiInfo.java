/*
 * Mutable record for one place hit in a search: id, a numeric group, display name with a remark,
 * image and source string. SearchPoiWrapper pages these; no field is validated or derived.
 */
package com.lorraro.program.data.entity.discover;

/**
 * 描述：搜索结果-->目的地/景点
 */
public class SearchPoiInfo {

    private String poiId;
    /**
     * Kept as an int group code whose values are not defined here, so any code that branches on it
     * must agree with whatever fills it.
     */
    private int poiGroup;
    private String name;
    private String nameRemark;
    private String image;
    private String source;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public int getPoiGroup() {
        return poiGroup;
    }

    public void setPoiGroup(int poiGroup) {
        this.poiGroup = poiGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameRemark() {
        return nameRemark;
    }

    public void setNameRemark(String nameRemark) {
        this.nameRemark = nameRemark;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
