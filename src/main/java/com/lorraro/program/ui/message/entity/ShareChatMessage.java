/*
 * RongCloud message content for a shared trip or travel note, tagged LR:ShareMsg and counted as
 * unread. Its seven string fields travel two ways. encode writes them as a UTF-8 JSON object for
 * sending and the byte[] constructor reads it back. writeToParcel and the Parcel constructor copy
 * them in one fixed order. Adding a field means touching all four, with the same key and the same
 * position.
 */
package com.lorraro.program.ui.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 分享消息：分享给好友的行程（shareType "1"）或游记
 */
@MessageTag(value = "LR:ShareMsg", flag = MessageTag.ISCOUNTED)
public class ShareChatMessage extends MessageContent {

    private String lineId;
    private String title;
    private String content;
    private String coverImage;
    private String nodes;
    private String shareType;
    private String url;

    /**
     * shareType and url start null here and can only be set through their setters.
     */
    public ShareChatMessage(String lineId, String title, String content, String coverImage, String nodes) {
        this.lineId = lineId;
        this.title = title;
        this.content = content;
        this.coverImage = coverImage;
        this.nodes = nodes;
    }

    /**
     * 由 encode 的 JSON 还原
     */
    public ShareChatMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // With a null fallback, a missing key stays null instead of becoming an empty string.
            lineId = json.optString("lineId", null);
            title = json.optString("title", null);
            content = json.optString("content", null);
            coverImage = json.optString("coverImage", null);
            nodes = json.optString("nodes", null);
            shareType = json.optString("shareType", null);
            url = json.optString("url", null);
        } catch (JSONException e) {
            // Bytes that are not a JSON object surface as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Order must match writeToParcel, and the last two fields are shareType then url.
     */
    protected ShareChatMessage(Parcel in) {
        lineId = in.readString();
        title = in.readString();
        content = in.readString();
        coverImage = in.readString();
        nodes = in.readString();
        shareType = in.readString();
        url = in.readString();
    }

    @Override
    public byte[] encode() {
        try {
            // A null field such as an unset shareType is dropped from the JSON by put, and decodes
            // back to null.
            return new JSONObject()
                    .put("lineId", lineId)
                    .put("title", title)
                    .put("content", content)
                    .put("coverImage", coverImage)
                    .put("nodes", nodes)
                    .put("shareType", shareType)
                    .put("url", url).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // put fails only on a null key or a non-finite number, and neither occurs with these
            // constant keys and string values.
            throw new IllegalStateException(e);
        }
    }

    public String getLineId() {
        return lineId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getNodes() {
        return nodes;
    }

    public String getShareType() {
        return shareType;
    }

    /**
     * Changes only this object; what is sent follows whatever value it holds when encode runs.
     */
    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(coverImage);
        dest.writeString(nodes);
        dest.writeString(shareType);
        dest.writeString(url);
    }

    /**
     * Android uses CREATOR to rebuild the message from a Parcel.
     */
    public static final Parcelable.Creator<ShareChatMessage> CREATOR = new Parcelable.Creator<ShareChatMessage>() {
        @Override
        public ShareChatMessage createFromParcel(Parcel source) {
            return new ShareChatMessage(source);
        }

        @Override
        public ShareChatMessage[] newArray(int size) {
            return new ShareChatMessage[size];
        }
    };

    @Override
    public String toString() {
        return "ShareChatMessage{lineId=" + lineId + ", title=" + title + ", content=" + content + ", coverImage=" + coverImage + ", nodes=" + nodes + ", shareType=" + shareType + ", url=" + url + "}";
    }
}
