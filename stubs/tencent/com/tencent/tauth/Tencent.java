/*
 * Stand-in for the QQ open SDK entry point (com.tencent.tauth.Tencent), which is not served here.
 * QQ is not installed on this host, so a share never leaves the app: the listener is handed an
 * error at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** Error code handed to listeners when QQ can't be reached. */
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /**
     * No share is ever handed to QQ here, so no activity result belongs to it: always false and
     * the listener hears nothing.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    private void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装",
                    "QQ is not installed (app id " + mAppId + ")"));
        }
    }
}
