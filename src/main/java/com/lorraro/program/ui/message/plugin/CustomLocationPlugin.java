/*
 * Reuses DefaultLocationPlugin unchanged apart from the panel icon, which becomes
 * ic_chat_location; title and click handling stay with the parent class.
 */
package com.lorraro.program.ui.message.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lorraro.program.R;

import io.rong.imkit.plugin.DefaultLocationPlugin;

/**
 * 自定义Plugin
 */

public class CustomLocationPlugin extends DefaultLocationPlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_chat_location);
    }
}
