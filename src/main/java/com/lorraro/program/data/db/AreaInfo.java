/*
 * A Sugar ORM entity for one city or area row, with plain getters and setters only.
 * DbUtil.initAreaInfo builds these from JSON and saves them as their own table.
 */
package com.lorraro.program.data.db;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * 城市区域信息
 */
public class AreaInfo extends SugarRecord {

    /**
     * Marked unique in the Sugar schema, so two stored rows cannot share an area_id.
     */
    @Unique
    private String area_id;
    private String parent_id;
    private String name;
    private String code;
    private int type;

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
