/*
 * Adds a chat extension panel button titled from the travels_together string resource; tapping it
 * posts a ChatTypeEvent with code 1 on the default EventBus and leaves the handling to whatever
 * subscriber is registered.
 */
package com.lorraro.program.ui.message.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.lorraro.program.R;
import com.lorraro.program.data.event.ChatTypeEvent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * 快旅途
 */

public class TravelsPlugin implements IPluginModule {

    Conversation.ConversationType conversationType;
    String targetId;

    public TravelsPlugin() {

    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_chat_travels);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.travels_together);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Posting is fire-and-forget: if no subscriber is registered, the tap has no visible
        // effect.
        EventBus.getDefault().post(new ChatTypeEvent(1));
    }

    /**
     * Empty because this plugin starts no activity of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
