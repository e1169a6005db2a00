/*
 * Swaps in MyConversationListAdapter as the conversation list adapter, keeping all other
 * ConversationListFragment behavior.
 */
package com.lorraro.program.ui.message.custom;

import android.content.Context;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class MyConversationListFragment extends ConversationListFragment {
    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new MyConversationListAdapter(context);
    }


}
