/*
 * Summarises one itinerary for list screens: title, cover, start and end targets, departure time,
 * day count, cost, counters and creator. Some getters shape values for display. Pass destinations
 * come back de-duplicated in first-seen order, and a zero day count or cost becomes an empty
 * string. Eleven fields, including the two nested LineDetailTarget places, cross a Parcel in a
 * fixed order, while the counters, creator and destinations do not.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorraro.program.data.db.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程列表数据模型
 */

public class LineListInfo implements Parcelable {

    private String lineId;
    private String coverImageUrl;
    private String rcmdRemark;
    private String title; // 标题
    private List<String> passDestinations; // 经过的地点（目标名称）
    private String viewRight;
    private boolean allowCopy;  // 复制行程权限
    private LineDetailTarget startPlace; // 开始地
    private LineDetailTarget endPlace; // 结束地
    private long departureTime; // 出发时间
    private int dayCount;  // 行程天数
    private int cost; // 行程花费
    private UserInfo createUser; // 创建用户
    private int commentCount;
    private int upvoteCount;
    private int memberCountOfLine;
    private int  publishState;
    private long  createTime;
    private String imGroupId;
    /**
     * Kept as one string and passed through unchanged; nothing here splits it.
     */
    private String gatherTargetPoiIds;

    /**
     * Flag set by the one-argument constructor; it is neither parceled nor printed by toString.
     */
    private boolean isAdd;

    /**
     * Creates an entry whose only meaningful field is isAdd; every data field stays null or 0.
     */
    public LineListInfo(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // 去重后的途经地点，保持原有顺序
    public List<String> getPassDestinations() {
        // Builds a fresh list on every call, so changes to the result never reach the stored
        // field; null or empty input gives an empty list, not null.
        List<String> targetList = new ArrayList<>();
        if (passDestinations != null && !passDestinations.isEmpty())
            for (String target : passDestinations) {
                // The linear contains check keeps the first occurrence and drops later ones:
                // ["A","B","A","C"] gives ["A","B","C"]. The work grows with the square of the
                // list length.
                if (!targetList.contains(target))
                    targetList.add(target);
            }
        return targetList;
    }

    public void setPassDestinations(List<String> passDestinations) {
        this.passDestinations = passDestinations;
    }

    public UserInfo getCreateUser() {
        return createUser;
    }

    public void setCreateUser(UserInfo createUser) {
        this.createUser = createUser;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public boolean isAllowCopy() {
        return allowCopy;
    }

    public void setAllowCopy(boolean allowCopy) {
        this.allowCopy = allowCopy;
    }

    public String getGatherTargetPoiIds() {
        return gatherTargetPoiIds;
    }

    public void setGatherTargetPoiIds(String gatherTargetPoiIds) {
        this.gatherTargetPoiIds = gatherTargetPoiIds;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(int upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public int getMemberCountOfLine() {
        return memberCountOfLine;
    }

    public void setMemberCountOfLine(int memberCountOfLine) {
        this.memberCountOfLine = memberCountOfLine;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public String getRcmdRemark() {
        return rcmdRemark;
    }

    public void setRcmdRemark(String rcmdRemark) {
        this.rcmdRemark = rcmdRemark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getViewRight() {
        return viewRight;
    }

    public void setViewRight(String viewRight) {
        this.viewRight = viewRight;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    /**
     * Zero is treated as unset: 0 returns "" and 3 returns "3".
     */
    public String getDayCount() {
        return dayCount == 0 ? "" : "" + dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    /**
     * Follows the same rule as getDayCount: a cost of 0 shows as "" and 250 as "250".
     */
    public String getCost() {
        return cost == 0?"":""+cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public LineDetailTarget getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(LineDetailTarget startPlace) {
        this.startPlace = startPlace;
    }

    public LineDetailTarget getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(LineDetailTarget endPlace) {
        this.endPlace = endPlace;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is lineId, coverImageUrl, title, departureTime, viewRight, dayCount, cost,
        // startPlace, endPlace, allowCopy, gatherTargetPoiIds. rcmdRemark, passDestinations,
        // createUser, the counters, publishState, createTime, imGroupId and isAdd come back as
        // null, 0 or false.
        dest.writeString(this.lineId);
        dest.writeString(this.coverImageUrl);
        dest.writeString(this.title);
        dest.writeLong(this.departureTime);
        dest.writeString(this.viewRight);
        dest.writeInt(this.dayCount);
        dest.writeInt(this.cost);
        // Nested targets go through their own writeToParcel, so only LineDetailTarget's seven
        // parceled fields survive inside them.
        dest.writeParcelable(this.startPlace, flags);
        dest.writeParcelable(this.endPlace, flags);
        // The boolean is stored as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.allowCopy ? (byte) 1 : (byte) 0);
        dest.writeString(this.gatherTargetPoiIds);
    }

    public LineListInfo() {
    }

    /**
     * Mirrors writeToParcel's order; the nested places use LineDetailTarget's class loader so that
     * its CREATOR can be found.
     */
    protected LineListInfo(Parcel in) {
        this.lineId = in.readString();
        this.coverImageUrl = in.readString();
        this.title = in.readString();
        this.departureTime = in.readLong();
        this.viewRight = in.readString();
        this.dayCount = in.readInt();
        this.cost = in.readInt();
        this.startPlace = in.readParcelable(LineDetailTarget.class.getClassLoader());
        this.endPlace = in.readParcelable(LineDetailTarget.class.getClassLoader());
        this.allowCopy = in.readByte() != 0;
        this.gatherTargetPoiIds = in.readString();
    }

    public static final Creator<LineListInfo> CREATOR = new Creator<LineListInfo>() {
        @Override
        public LineListInfo createFromParcel(Parcel source) {
            return new LineListInfo(source);
        }

        @Override
        public LineListInfo[] newArray(int size) {
            return new LineListInfo[size];
        }
    };

    @Override
    public String toString() {
        return "LineListInfo{" +
                "lineId='" + lineId + '\'' +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                ", title='" + title + '\'' +
                ", departureTime=" + departureTime +
                ", viewRight='" + viewRight + '\'' +
                ", dayCount=" + dayCount +
                ", cost=" + cost +
                ", startPlace=" + startPlace +
                ", endPlace=" + endPlace +
                ", allowCopy=" + allowCopy +
                ", gatherTargetPoiIds='" + gatherTargetPoiIds + '\'' +
                '}';
    }
}
