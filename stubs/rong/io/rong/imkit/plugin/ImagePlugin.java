/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.plugin.ImagePlugin): the "picture" entry of the
 * "+" board. The stand-in has no image messages (no picker, no upload), so a tap does nothing.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {

    public ImagePlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0x4C, 0xAF, 0x50));
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
