/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.plugin.DefaultLocationPlugin): the "location"
 * entry of the "+" board. The stand-in has no location messages (no map), so a tap does nothing.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public class DefaultLocationPlugin implements IPluginModule {

    public DefaultLocationPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0x21, 0x96, 0xF3));
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
