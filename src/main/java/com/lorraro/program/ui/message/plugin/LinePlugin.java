/*
 * Adds a chat extension panel button whose title comes from the line_together string resource; on
 * tap it does no work itself and instead broadcasts a ChatTypeEvent for a subscriber elsewhere to
 * handle.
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
 * 邀请旅途
 */
public class LinePlugin implements IPluginModule{

    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.ic_chat_line);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getResources().getString(R.string.line_together);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The fragment and extension arguments are ignored; only the code 3 distinguishes this tap
        // from TravelsPlugin's event with code 1.
        EventBus.getDefault().post(new ChatTypeEvent(3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
