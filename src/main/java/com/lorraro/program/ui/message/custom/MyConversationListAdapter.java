/*
 * Conversation list adapter that adds nothing to the RongCloud kit's ConversationListAdapter and
 * only passes the context on.
 */
package com.lorraro.program.ui.message.custom;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 会话列表适配器，沿用融云默认样式
 */
public class MyConversationListAdapter extends ConversationListAdapter {

    public MyConversationListAdapter(Context context) {
        super(context);
    }
}
