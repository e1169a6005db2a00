/*
 * One row in a travel note view: either a posted photo entry with its text, images, author, place
 * and counters, or a header row for a target or a day. Post fields and helper fields share one
 * mutable object, and the header flag marks which kind a row is.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.db.UserInfo;

import java.util.List;

/**
 * 描述：游记中的一条晒图（或目的地、日程的头部）
 * －－－－－－－－－－－－－
 */
public class TravelsShowInfo {

    private int travelsShowId;              // 晒图Id，头部为0
    private String note;                    // 文字
    /**
     * A long that defaults to 0 when not set; format it as a date only when it is nonzero.
     */
    private long actionTime;                // 时间 毫秒数，0为未设置
    /**
     * May be null or empty; isContainPhoto covers both cases, so callers need not check twice.
     */
    private List<String> postImageList;     // 图片
    private UserInfo user;                  // 上传者
    /**
     * Place of the post as a LineDetailNode; null on header rows built by the five-argument
     * constructor, which never sets it.
     */
    private LineDetailNode lineNode;        // 位置
    private int upvoteCount;
    private int commentCount;

    // 辅助信息，由所属的目的地或日程填入
    private String zoneId;
    /**
     * These helper strings start null and are filled only through setters or the header
     * constructor.
     */
    private String dayId;
    private String gatherTargetPoiId;
    private String name;
    private String nameRemark;
    private String zoneNameSort;
    private String currentDate;
    /**
     * Defaults to 0, so the first target and an unset position look the same; callers that rely on
     * it must set it explicitly.
     */
    private int position;                   // 在目的地列表中的序号
    private boolean header;                 // 是否是头部

    public TravelsShowInfo() {
    }

    /**
     * Builds a header row by setting the target poi id, zone id and both names, leaving the post
     * fields at their defaults: travelsShowId is 0, postImageList is null, and isContainPhoto
     * returns false. Passing false for isHeader gives a non-header row with no post data.
     */
    public TravelsShowInfo(String gatherTargetPoiId, String zoneId, String name, String nameRemark,
                           boolean isHeader) {
        this.gatherTargetPoiId = gatherTargetPoiId;
        this.zoneId = zoneId;
        this.name = name;
        this.nameRemark = nameRemark;
        this.header = isHeader;
    }

    /**
     * 有图片的晒图
     */
    public boolean isContainPhoto() {
        // True only for a non-null, non-empty list; for example, null gives false, an empty list
        // gives false, and one image URL gives true. Note text alone does not count.
        return postImageList != null && !postImageList.isEmpty();
    }

    public int getTravelsShowId() {
        return travelsShowId;
    }

    public void setTravelsShowId(int travelsShowId) {
        this.travelsShowId = travelsShowId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public List<String> getPostImageList() {
        return postImageList;
    }

    public void setPostImageList(List<String> postImageList) {
        this.postImageList = postImageList;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public LineDetailNode getLineNode() {
        return lineNode;
    }

    public void setLineNode(LineDetailNode lineNode) {
        this.lineNode = lineNode;
    }

    public int getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(int upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getDayId() {
        return dayId;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public String getGatherTargetPoiId() {
        return gatherTargetPoiId;
    }

    public void setGatherTargetPoiId(String gatherTargetPoiId) {
        this.gatherTargetPoiId = gatherTargetPoiId;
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

    public String getZoneNameSort() {
        return zoneNameSort;
    }

    public void setZoneNameSort(String zoneNameSort) {
        this.zoneNameSort = zoneNameSort;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    @Override
    public String toString() {
        // Prints only the post fields and header; helper fields such as zoneId, dayId and position
        // are left out, so rows from different targets can log the same.
        return "TravelsShowInfo{" +
                "travelsShowId=" + travelsShowId +
                ", note='" + note + '\'' +
                ", actionTime=" + actionTime +
                ", postImageList=" + postImageList +
                ", header=" + header +
                '}';
    }
}
