/*
 * Stand-in for RongCloud IM 2.x (io.rong.imlib.model.MessageContent): the base of every message
 * content. A content encodes itself to bytes (JSON) and is rebuilt by its (byte[]) constructor.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
