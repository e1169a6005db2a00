package com.lorraro.program.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorraro.program.R;

/**
 * Weibo share through the system share intent: the text goes to the Weibo app when it is
 * installed, otherwise to the system chooser.
 */
public class WbShareUtils {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * desc is the post text (callers put the link in it); the link is added when it is missing.
     * With no text at all, the title or else the image URL is shared.
     */
    public static void shareToWB(Activity activity, String title, String desc, String url, String imgUrl) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(desc)) {
            text.append(desc);
        } else if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(url) && text.indexOf(url) < 0) {
            text.append(text.length() > 0 ? " " : "").append(url);
        }
        if (text.length() == 0 && !TextUtils.isEmpty(imgUrl)) {
            text.append(imgUrl);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setPackage(WEIBO_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, activity.getString(R.string.share_to_weibo));
        }
        activity.startActivity(intent);
    }
}
