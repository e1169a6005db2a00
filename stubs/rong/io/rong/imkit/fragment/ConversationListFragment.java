/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.fragment.ConversationListFragment): the
 * connected user's stored conversations of the types named in its rong://…/conversationlist URI,
 * latest first; a tap opens the chat.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements Runnable {

    private Uri mUri;
    private ConversationListAdapter mAdapter;

    public ConversationListFragment() {
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty);
        listView.setEmptyView(empty);
        mAdapter = onResolveAdapter(context);
        listView.setAdapter(mAdapter);
        // Only taps are handled here, so a long press on a row does nothing. The kit's list offers
        // a menu there to pin or delete the conversation.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = mAdapter.getItem(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), RongIM.getInstance().getConversationTitle(
                                conversation.getConversationType(), conversation.getTargetId()));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addObserver(this);
        run();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeObserver(this);
    }

    /** Reloads the list. */
    @Override
    public void run() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (mUri == null || mUri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        mAdapter.setConversations(RongIMClient.getInstance().getConversationList(
                types.toArray(new Conversation.ConversationType[0])));
    }
}
