/*
 * Holds one itinerary node, a place inside a day's plan, together with extra state used when the
 * node is shown as a row of a list, either as an ordinary item or as a header. Server-side details
 * such as address, geo point, ids and target names sit beside list-only fields such as position,
 * header flag, node count and visit friend count. A subset of the fields travels through an
 * Android Parcel: writeToParcel writes them and the protected Parcel constructor reads them back
 * in the same order. Two nodes are equal when their nodeId values match.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorraro.program.data.entity.destination.Point;
import com.lorraro.program.utils.StringUtil;

import java.util.List;

/**
 * 行程节点数据模型
 */

public class LineDetailNode implements Parcelable{

    private String address;   // 地址
    private String gatherTargetPoiId; // 目标id
    private Point geo;
    private String image;    // 图片路径
    private String lineId;   // 行程id
    private String name;    // 名称
    private String nameRemark;
    private String nodeId;
    private String nodeSource;
    private String nodeType;
    private int poiGroup;
    private String poiId;
    private String poiType;
    private String source;
    private String url;
    private String zoneId;
    private String remark;
    private List<String> targetNameList;

    /**
     * Set only through its setter and not written to a Parcel.
     */
    private int visitCount;
    private String dayId;

    /**
     * Set only through its setter and not written to a Parcel, so it is lost on a parcel round
     * trip.
     */
    private double distance;
    /**
     * Selection state for a list row; it is not parceled but does appear in toString.
     */
    private boolean isSelect;

    /**
     * Builds a list row from display data; ids, address and geo stay null until they are set, so
     * the node has no nodeId for equality checks.
     */
    public LineDetailNode(String name, String nameRemark, int poiGroup, List<String> targetNameList,
                          int position, int visitFriendCount, boolean isHeader) {
        this.name = name;
        this.nameRemark = nameRemark;
        this.poiGroup = poiGroup;
        this.targetNameList = targetNameList;
        this.position = position;
        this.visitFriendCount = visitFriendCount;
        this.isHeader = isHeader;
    }

    /**
     * Builds a day-level row keyed by dayId, with zoneNameSort as that day's district text; name
     * and ids stay null.
     */
    public LineDetailNode(String dayId, int position, String zoneNameSort, boolean isHeader) {
        this.dayId = dayId;
        this.position = position;
        this.zoneNameSort = zoneNameSort;
        this.isHeader = isHeader;
    }

    public LineDetailNode() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGatherTargetPoiId() {
        return gatherTargetPoiId;
    }

    public void setGatherTargetPoiId(String gatherTargetPoiId) {
        this.gatherTargetPoiId = gatherTargetPoiId;
    }

    public Point getGeo() {
        return geo;
    }

    public void setGeo(Point geo) {
        this.geo = geo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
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

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeSource() {
        return nodeSource;
    }

    public void setNodeSource(String nodeSource) {
        this.nodeSource = nodeSource;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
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

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getTargetNameList() {
        return targetNameList;
    }

    public void setTargetNameList(List<String> targetNameList) {
        this.targetNameList = targetNameList;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDayId() {
        return dayId;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    //////////////////////////// 列表数据 //////////////////////////////

    private int position;

    /**
     * Filled by the first constructor or the setter; not parceled.
     */
    private int visitFriendCount;

    private boolean isHeader;

    /**
     * Changed only through its setter; not parceled.
     */
    private int nodeCount;

    private String zoneNameSort; // 一天中的区

    private String currentDate;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getVisitFriendCount() {
        return visitFriendCount;
    }

    public void setVisitFriendCount(int visitFriendCount) {
        this.visitFriendCount = visitFriendCount;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public void setNodeCount(int nodeCount) {
        this.nodeCount = nodeCount;
    }

    public String getZoneNameSort() {
        // Passes the stored value through StringUtil.getUnnullString instead of returning the raw
        // field; getCurrentDate does the same.
        return StringUtil.getUnnullString(zoneNameSort);
    }

    public void setZoneNameSort(String zoneNameSort) {
        this.zoneNameSort = zoneNameSort;
    }

    public String getCurrentDate() {
        return StringUtil.getUnnullString(currentDate);
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 13 values in this order: address, geo, name, nodeId, zoneId, remark,
        // targetNameList, poiGroup, poiId, poiType, source, dayId, nodeType. Other fields, such as
        // image, lineId, nameRemark, position, isHeader, isSelect and distance, come back as null,
        // 0 or false after a round trip.
        dest.writeString(this.address);
        // geo is written as a nested Parcelable, and the reader passes Point's class loader so
        // that it can rebuild it.
        dest.writeParcelable(this.geo, flags);
        dest.writeString(this.name);
        dest.writeString(this.nodeId);
        dest.writeString(this.zoneId);
        dest.writeString(this.remark);
        dest.writeStringList(this.targetNameList);
        dest.writeInt(this.poiGroup);
        dest.writeString(this.poiId);
        dest.writeString(this.poiType);
        dest.writeString(this.source);
        dest.writeString(this.dayId);
        dest.writeString(this.nodeType);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; adding or moving a field on only
     * one side shifts every later read.
     */
    protected LineDetailNode(Parcel in) {
        this.address = in.readString();
        this.geo = in.readParcelable(Point.class.getClassLoader());
        this.name = in.readString();
        this.nodeId = in.readString();
        this.zoneId = in.readString();
        this.remark = in.readString();
        // createStringArrayList pairs with writeStringList and returns null when a null list was
        // written.
        this.targetNameList = in.createStringArrayList();
        poiGroup = in.readInt();
        this.poiId = in.readString();
        this.poiType = in.readString();
        this.source = in.readString();
        this.dayId = in.readString();
        this.nodeType = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild nodes from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<LineDetailNode> CREATOR = new Creator<LineDetailNode>() {
        @Override
        public LineDetailNode createFromParcel(Parcel source) {
            return new LineDetailNode(source);
        }

        @Override
        public LineDetailNode[] newArray(int size) {
            return new LineDetailNode[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Equality uses only the other node's nodeId, so list lookups such as contains, indexOf
        // and remove find a node by id even when its name or selection differs.
        LineDetailNode o = (LineDetailNode) obj;
        return o.getNodeId().equals(nodeId);
    }

    @Override
    public String toString() {
        // Prints only name, nodeId and isSelect, which keeps log lines short.
        return "LineDetailNode{" +
                "name='" + name + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
