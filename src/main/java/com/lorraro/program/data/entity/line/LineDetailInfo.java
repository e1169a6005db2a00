/*
 * Detail of a line trip (title, timing, cost, places, gathering points, creator and counts),
 * filled through setters. Derived getters turn the stored lists into display values: passing
 * destinations are de-duplicated and joined with slashes, and gathering point ids are joined with
 * commas. Only the cover image, title, line id and remark go through the Parcel, in that order, so
 * a copy rebuilt on another screen has every other field at its default.
 */
package com.lorraro.program.data.entity.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：驴行详情
 * －－－－－－－－－－－－－
 */
public class LineDetailInfo implements Parcelable {

    private String title;               // 线路标题
    private String lineId;              // 线路Id
    private long departureTime;         // 出发时间
    private String remark;              // 备注
    private int cost;                   // 费用
    private int memberCountOfLine;      // 参与的驴友人数
    private int dayCount;               // 线路总天数
    private LineDetailTarget startPlace;   // 开始旅游的目的地
    private LineDetailTarget endPlace;     // 结束旅游的目的地
    private List<String> passDestinations;  // 途径目的地
    private List<LineDetailTarget> lineGethers;  // 集合点
    private String type;                // 线路类型
    private String imGroupId;           // IM群组Id
    private int publishState;           // 发布状态
    private boolean allowCopy;          // 是否允许被复制
    private UserInfo createUser;        // 创建用户信息/相当于线主
    private String coverImageUrl;       // 封面图片
    private String viewRight;
    private int commentCount;           // 评论数量
    private int upvoteCount;            // 点赞数量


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

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public List<LineDetailTarget> getLineGethers() {
        return lineGethers;
    }

    public void setLineGethers(List<LineDetailTarget> lineGethers) {
        this.lineGethers = lineGethers;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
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

    public UserInfo getCreateUser() {
        return createUser;
    }

    public void setCreateUser(UserInfo createUser) {
        this.createUser = createUser;
    }

    public String getViewRight() {
        return viewRight;
    }

    public void setViewRight(String viewRight) {
        this.viewRight = viewRight;
    }

    /**
     * Routes the stored remark through StringUtil.getUnnullString before returning it, while the
     * Parcel methods use the raw field.
     */
    public String getRemark() {
        return StringUtil.getUnnullString(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getCost() {
        return cost;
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

    // 去重后的途径目的地
    public List<String> getPassDestinations() {
        // Builds a fresh list on each call, keeping the first occurrence of each name in its
        // original order; for ["A", "B", "A"] it returns ["A", "B"]. The result is never null, and
        // editing it does not change the stored field.
        List<String > passDestinations1 = new ArrayList<>();
        if (passDestinations != null && !passDestinations.isEmpty()) {
            for (String name : passDestinations) {
                // contains compares with equals against the names kept so far, so null entries are
                // also collapsed to one.
                if (!passDestinations1.contains(name)) {
                    passDestinations1.add(name);
                }
            }
        }
        return passDestinations1;
    }

    public void setPassDestinations(List<String> passDestinations) {
        this.passDestinations = passDestinations;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPassDestinationStr() {
        // Works on the de-duplicated list, so repeated names appear only once in the joined text.
        List<String> list = getPassDestinations();
        String destinationStr = "";
        if (list != null && !list.isEmpty()) {
            StringBuilder str = new StringBuilder();
            for (String destination : list) {
                // Every name is followed by a slash and the trailing one is cut below, so ["A",
                // "B"] builds "A/B/" and returns "A/B"; with no destinations the initial value is
                // returned unchanged.
                str.append(destination).append("/");
            }
            destinationStr = str.toString();
            // Cutting one character cannot fail here because this branch runs only for a non-empty
            // list, whose text always ends with a slash.
            destinationStr = destinationStr.substring(0, destinationStr.length() - 1);
        }
        return destinationStr;
    }

    /**
     * Joins each gathering point's target POI id with commas, so ids a and b give "a,b"; it
     * returns null, not an empty string, when there are no gathering points.
     */
    public String getGatherTargetPoiIds() {
        if (lineGethers != null && !lineGethers.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (LineDetailTarget target : lineGethers) {
                stringBuilder.append(target.getGatherTargetPoiId()).append(",");
            }
            String str = stringBuilder.toString();
            // Drops the trailing comma; the list is non-empty here, so there is always a comma to
            // remove.
            str = str.substring(0, str.length() - 1);
            return str;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four fields are written, in an order the Parcel constructor mirrors;
        // departure time, cost, places, creator, counts and the other fields are not carried and
        // come back as null, zero or false.
        dest.writeString(this.coverImageUrl);
        dest.writeString(this.title);
        dest.writeString(this.lineId);
        // Writes the raw remark rather than the getter's value, so a null remark stays null across
        // the Parcel.
        dest.writeString(this.remark);
    }

    /**
     * No-argument constructor for entries filled through their setters.
     */
    public LineDetailInfo() {}

    /**
     * Reads the four parceled fields in write order; every other field keeps its Java default.
     */
    protected LineDetailInfo(Parcel in) {
        this.coverImageUrl = in.readString();
        this.title = in.readString();
        this.lineId = in.readString();
        this.remark = in.readString();
    }

    /**
     * Platform hook that rebuilds single entries and arrays of entries from a Parcel.
     */
    public static final Parcelable.Creator<LineDetailInfo> CREATOR =
            new Parcelable.Creator<LineDetailInfo>() {

        @Override
        public LineDetailInfo createFromParcel(Parcel source) {
            return new LineDetailInfo(source);
        }

        @Override
        public LineDetailInfo[] newArray(int size) {
            return new LineDetailInfo[size];
        }
    };
}
