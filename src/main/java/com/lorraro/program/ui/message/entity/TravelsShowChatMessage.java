/*
 * RongCloud message content for a travel-note post, tagged LR:TravelsShowMsg and counted as
 * unread. Its four string fields go out as a UTF-8 JSON object through encode and come back
 * through the byte[] constructor. writeToParcel and the Parcel constructor copy them in one fixed
 * order. The images string is carried as it is, and splitting it is left to the reader.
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
 * 游记消息：发布到行程群的游记片段，images 为逗号分隔的图片地址
 */
@MessageTag(value = "LR:TravelsShowMsg", flag = MessageTag.ISCOUNTED)
public class TravelsShowChatMessage extends MessageContent {

    private String lineId;
    private String title;
    private String content;
    private String images;

    public TravelsShowChatMessage(String lineId, String title, String content, String images) {
        this.lineId = lineId;
        this.title = title;
        this.content = content;
        this.images = images;
    }

    /**
     * 由 encode 的 JSON 还原
     */
    public TravelsShowChatMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // With a null fallback, a missing key stays null instead of becoming an empty string.
            lineId = json.optString("lineId", null);
            title = json.optString("title", null);
            content = json.optString("content", null);
            images = json.optString("images", null);
        } catch (JSONException e) {
            // Bytes that are not a JSON object surface as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected TravelsShowChatMessage(Parcel in) {
        lineId = in.readString();
        title = in.readString();
        content = in.readString();
        images = in.readString();
    }

    @Override
    public byte[] encode() {
        try {
            // Android's JSONObject.put drops a key whose value is null, so null fields are left
            // out and decode back to null.
            return new JSONObject()
                    .put("lineId", lineId)
                    .put("title", title)
                    .put("content", content)
                    .put("images", images).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // put fails only on a null key or a non-finite number, and neither occurs here.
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

    public String getImages() {
        return images;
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
        dest.writeString(images);
    }

    /**
     * Android uses CREATOR to rebuild the message from a Parcel.
     */
    public static final Parcelable.Creator<TravelsShowChatMessage> CREATOR = new Parcelable.Creator<TravelsShowChatMessage>() {
        @Override
        public TravelsShowChatMessage createFromParcel(Parcel source) {
            return new TravelsShowChatMessage(source);
        }

        @Override
        public TravelsShowChatMessage[] newArray(int size) {
            return new TravelsShowChatMessage[size];
        }
    };

    @Override
    public String toString() {
        return "TravelsShowChatMessage{lineId=" + lineId + ", title=" + title + ", content=" + content + ", images=" + images + "}";
    }
}
