/*
 * Stand-in for RongCloud IM 2.x (io.rong.imlib.model.UserInfo): an IM user's id, name and portrait.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private String id;
    private String name;
    private Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
