/*
 * Gathers the optional extras of one message: plain strings for title, line id, two cover fields
 * and a remark, plus nested objects for reply, line, rcmdLine, rcmdPoiList, comment, travels and
 * travelsShow. MsgInfo.info points to one instance. Fields that are never set stay null, so code
 * reading this must null-check whichever parts a given message kind does not fill.
 */
package com.lorraro.program.data.entity.message;

import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsShowInfo;
import java.util.List;

/**
 * 旅途消息的附加信息，按消息类别填写其中一部分
 */
public class MsgExtraInfo {

    private String title;
    private String lineId;
    private String coverImageUrl;
    /**
     * coverImage and coverImageUrl are separate properties, and setting one does not fill the
     * other.
     */
    private String coverImage;
    private String remark;
    /**
     * reply has type MsgRcmdInfo, not MsgCommentInfo; comment text and its quote go in the comment
     * field instead.
     */
    private MsgRcmdInfo reply;
    private LineListInfo line;
    /**
     * line and rcmdLine share the LineListInfo type but are set independently of each other.
     */
    private LineListInfo rcmdLine;
    /**
     * A List of LineDetailNode; null when it is never set, which callers must tell apart from an
     * empty list.
     */
    private List<LineDetailNode> rcmdPoiList;
    private MsgCommentInfo comment;
    /**
     * travels and travelsShow have distinct types, TravelsInfo and TravelsShowInfo, and each is
     * set through its own setter.
     */
    private TravelsInfo travels;
    private TravelsShowInfo travelsShow;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public MsgRcmdInfo getReply() {
        return reply;
    }

    public void setReply(MsgRcmdInfo reply) {
        this.reply = reply;
    }

    public LineListInfo getLine() {
        return line;
    }

    public void setLine(LineListInfo line) {
        this.line = line;
    }

    public LineListInfo getRcmdLine() {
        return rcmdLine;
    }

    public void setRcmdLine(LineListInfo rcmdLine) {
        this.rcmdLine = rcmdLine;
    }

    public List<LineDetailNode> getRcmdPoiList() {
        return rcmdPoiList;
    }

    public void setRcmdPoiList(List<LineDetailNode> rcmdPoiList) {
        this.rcmdPoiList = rcmdPoiList;
    }

    public MsgCommentInfo getComment() {
        return comment;
    }

    public void setComment(MsgCommentInfo comment) {
        this.comment = comment;
    }

    public TravelsInfo getTravels() {
        return travels;
    }

    public void setTravels(TravelsInfo travels) {
        this.travels = travels;
    }

    public TravelsShowInfo getTravelsShow() {
        return travelsShow;
    }

    public void setTravelsShow(TravelsShowInfo travelsShow) {
        this.travelsShow = travelsShow;
    }
}
