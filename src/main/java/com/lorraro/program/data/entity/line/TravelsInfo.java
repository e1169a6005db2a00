/*
 * Mutable record of a travel note for one line, holding its text, cover, counters, owner and its
 * content grouped two ways: by target in list and by day in daylist. Nothing here keeps the two
 * lists in step or picks one of them. Every field is read back exactly as set.
 */
package com.lorraro.program.data.entity.line;

import com.lorraro.program.data.db.UserInfo;

import java.util.List;

/**
 * 描述：线路的游记
 * －－－－－－－－－－－－－
 */
public class TravelsInfo {

    /**
     * The note id is an int while lineId is a string, so the two ids cannot be compared or swapped
     * directly.
     */
    private int id;                             // 游记Id
    private String lineId;                      // 线路Id
    private String type;                        // 线路类型 zone/day
    private String title;                       // 游记名称
    private String note;                        // 游记描述
    private String coverImage;                  // 封面
    private String startTime;                   // 出发时间
    /**
     * Both counts use 0 for not set, so a display must treat 0 as absent rather than as zero
     * people or zero cost; negative values are not rejected.
     */
    private int memberCount;                    // 人数，0为未设置
    private int perCost;                        // 人均花费，0为未设置
    /**
     * An int state; a fresh object starts at 0, which is not the published value 1.
     */
    private int publishState;                   // 1为已发布
    private String imGroupId;                   // 群组Id
    /**
     * Both counters start at 0 and are plain ints set from outside; nothing here increments them.
     */
    private int upvoteCount;
    private int commentCount;
    /**
     * Author as UserInfo from the db package; null until set.
     */
    private UserInfo ownerUser;                 // 创建者
    private List<String> passDestinations;      // 途经目的地
    /**
     * Both groupings use TravelsTargetInfo and are stored by reference; either may be null when
     * only the other has been set.
     */
    private List<TravelsTargetInfo> list;       // 按目的地
    private List<TravelsTargetInfo> daylist;    // 按天

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getPerCost() {
        return perCost;
    }

    public void setPerCost(int perCost) {
        this.perCost = perCost;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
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

    public UserInfo getOwnerUser() {
        return ownerUser;
    }

    public void setOwnerUser(UserInfo ownerUser) {
        this.ownerUser = ownerUser;
    }

    public List<String> getPassDestinations() {
        return passDestinations;
    }

    public void setPassDestinations(List<String> passDestinations) {
        this.passDestinations = passDestinations;
    }

    public List<TravelsTargetInfo> getList() {
        return list;
    }

    public void setList(List<TravelsTargetInfo> list) {
        this.list = list;
    }

    public List<TravelsTargetInfo> getDaylist() {
        return daylist;
    }

    public void setDaylist(List<TravelsTargetInfo> daylist) {
        this.daylist = daylist;
    }
}
