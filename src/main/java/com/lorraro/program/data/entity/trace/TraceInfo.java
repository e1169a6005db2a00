/*
 * Models one footprint row, either a visited place with id, name, image, parent place names, year,
 * month and coordinates, or a bare year header built by the two-argument constructor. The three
 * boolean flags are set by list code rather than carried with the place data, so every row starts
 * with all of them false.
 */
package com.lorraro.program.data.entity.trace;

import com.lorraro.program.data.entity.destination.Point;

import java.util.List;

/**
 * 足迹：去过的目的地和时间
 */
public class TraceInfo
{
    private String id;

    private String poiId;

    private String poiName;

    private String image;

    /**
     * 上级目的地名称，由上到下
     */
    private List<String> parentTargetNameList;

    /**
     * 年份，如 "2024"
     */
    private String year;

    /**
     * 月份，如 "05"
     */
    private String month;

    /**
     * Point comes from the destination package; it stays null when no coordinates were given.
     */
    private Point geo;

    /**
     * 以下为列表显示用：年份标题行、当月第一条、是否选中
     */
    private boolean header;

    /**
     * Primitive booleans default to false, so a deserialized entry is neither a header, a month
     * start nor selected until a setter is called.
     */
    private boolean hasMonth;

    private boolean select;

    /**
     * Declaring the two-argument constructor removes Java's implicit one, so this empty
     * constructor keeps new TraceInfo() and reflective creation working.
     */
    public TraceInfo()
    {
    }

    /**
     * Builds a header row in which only year and header are set, for example new TraceInfo("2024",
     * true); poiId, month, geo and the other fields stay null.
     */
    public TraceInfo(String year, boolean header)
    {
        this.year = year;
        this.header = header;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getPoiId()
    {
        return poiId;
    }

    public void setPoiId(String poiId)
    {
        this.poiId = poiId;
    }

    public String getPoiName()
    {
        return poiName;
    }

    public void setPoiName(String poiName)
    {
        this.poiName = poiName;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public List<String> getParentTargetNameList()
    {
        return parentTargetNameList;
    }

    public void setParentTargetNameList(List<String> parentTargetNameList)
    {
        this.parentTargetNameList = parentTargetNameList;
    }

    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public String getMonth()
    {
        return month;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    public Point getGeo()
    {
        return geo;
    }

    public void setGeo(Point geo)
    {
        this.geo = geo;
    }

    public boolean isHeader()
    {
        return header;
    }

    public void setHeader(boolean header)
    {
        this.header = header;
    }

    public boolean isHasMonth()
    {
        return hasMonth;
    }

    public void setHasMonth(boolean hasMonth)
    {
        this.hasMonth = hasMonth;
    }

    public boolean isSelect()
    {
        return select;
    }

    public void setSelect(boolean select)
    {
        this.select = select;
    }
}
