/*
 * A plain data holder for one personal preference entry: a name, an integer group and three string
 * identifiers, all set and read through getters and setters with no logic.
 */
package com.lorraro.program.data.entity.destination;

/**
 * 个人偏好相关
 */

public class PersonalPoiInfo {
    private String name;
    /**
     * A primitive int, so a missing value reads as 0, not null.
     */
    private int poiGroup;
    private String poiId;
    private String source;
    private String targetPoiId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoiGroup() {
        return poiGroup;
    }

    public void setPoiGroup(int poiGroup) {
        this.poiGroup = poiGroup;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTargetPoiId() {
        return targetPoiId;
    }

    public void setTargetPoiId(String targetPoiId) {
        this.targetPoiId = targetPoiId;
    }
}
