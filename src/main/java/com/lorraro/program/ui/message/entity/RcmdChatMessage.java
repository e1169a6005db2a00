/*
 * RongCloud message content for a recommended place, tagged LR:RcmdMsg and counted as unread. Its
 * six string fields travel two ways. encode writes them as a UTF-8 JSON object for sending and the
 * byte[] constructor reads that object back. writeToParcel and the Parcel constructor copy them in
 * one fixed order for passing between Android components. Each pair must agree on keys or order,
 * or values land in the wrong field.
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
 * 推荐消息：推荐的地点（行程群里的推荐或分享给好友的推荐）
 */
@MessageTag(value = "LR:RcmdMsg", flag = MessageTag.ISCOUNTED)
public class RcmdChatMessage extends MessageContent {

    private String lineId;
    private String title;
    private String content;
    private String coverImage;
    private String url;
    private String nodes;

    /**
     * Leaves coverImage and url null.
     */
    public RcmdChatMessage(String lineId, String title, String content, String nodes) {
        this.lineId = lineId;
        this.title = title;
        this.content = content;
        this.nodes = nodes;
    }

    public RcmdChatMessage(String lineId, String title, String content, String coverImage, String url, String nodes) {
        this.lineId = lineId;
        this.title = title;
        this.content = content;
        this.coverImage = coverImage;
        this.url = url;
        this.nodes = nodes;
    }

    /**
     * 由 encode 的 JSON 还原
     */
    public RcmdChatMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // With a null fallback, a key that is missing comes back as null rather than as an
            // empty string.
            lineId = json.optString("lineId", null);
            title = json.optString("title", null);
            content = json.optString("content", null);
            coverImage = json.optString("coverImage", null);
            url = json.optString("url", null);
            nodes = json.optString("nodes", null);
        } catch (JSONException e) {
            // Bytes that are not a JSON object surface as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected RcmdChatMessage(Parcel in) {
        lineId = in.readString();
        title = in.readString();
        content = in.readString();
        coverImage = in.readString();
        url = in.readString();
        nodes = in.readString();
    }

    @Override
    public byte[] encode() {
        try {
            // Android's JSONObject.put drops a key whose value is null, so null fields are left
            // out of the JSON and decode back to null.
            return new JSONObject()
                    .put("lineId", lineId)
                    .put("title", title)
                    .put("content", content)
                    .put("coverImage", coverImage)
                    .put("url", url)
                    .put("nodes", nodes).toString().getBytes(StandardCharsets.UTF_8);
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

    public String getUrl() {
        return url;
    }

    public String getNodes() {
        return nodes;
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
        dest.writeString(url);
        dest.writeString(nodes);
    }

    /**
     * Android uses CREATOR to rebuild the message from a Parcel.
     */
    public static final Parcelable.Creator<RcmdChatMessage> CREATOR = new Parcelable.Creator<RcmdChatMessage>() {
        @Override
        public RcmdChatMessage createFromParcel(Parcel source) {
            return new RcmdChatMessage(source);
        }

        @Override
        public RcmdChatMessage[] newArray(int size) {
            return new RcmdChatMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RcmdChatMessage{lineId=" + lineId + ", title=" + title + ", content=" + content + ", coverImage=" + coverImage + ", url=" + url + ", nodes=" + nodes + "}";
    }
}
