/*
 * Mutable record for one featured travel note in a discover list: line id, text, cover, author,
 * visited places and images, plus a flag tied to the viewing user. BestTravelsWrapper groups these
 * per page. Nothing is computed; every field is read back exactly as set.
 */
package com.lorraro.program.data.entity.discover;

import com.lorraro.program.data.db.UserInfo;

import java.util.List;

/**
 * 描述：精选游记信息
 */
public class BestTravelsInfo {

    private String lineId;              // 行程id
    private String title;               // 标题
    private String note;                // 游记内容
    private String coverImage;          // 封面
    /**
     * Kept as ready-to-show text, unlike submitTime, which is a raw long, so the two times use
     * different forms.
     */
    private String startTime;           // 出发时间(显示用)
    /**
     * A long defaults to 0 when never set, and 0 means no time here; check for 0 before formatting
     * it as a date.
     */
    private long submitTime;            // 发布时间, 0为无
    private boolean belongMember;       // 当前用户是否为行程成员
    /**
     * UserInfo from the db package; null until set.
     */
    private UserInfo ownerUser;         // 作者
    /**
     * Both lists may be null rather than empty when unset; getters return the stored reference, so
     * a caller's changes show in this object.
     */
    private List<String> passDestinations;  // 途经目的地
    private List<String> postImageList;     // 图片列表

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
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

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public boolean isBelongMember() {
        return belongMember;
    }

    public void setBelongMember(boolean belongMember) {
        this.belongMember = belongMember;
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

    public List<String> getPostImageList() {
        return postImageList;
    }

    public void setPostImageList(List<String> postImageList) {
        this.postImageList = postImageList;
    }
}
