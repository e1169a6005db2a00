/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.fragment.ConversationFragment): the chat of
 * the conversation named by its activity's rong:// intent. It lists the stored messages, each row
 * made and filled by the template registered for its content type, marks them read, and puts the
 * chat input (RongExtension) below. Row taps go to the behaviour listener, then to the template.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the kit's chat screen, which loads history a page at a time, this stub rebuilds the whole
 * list from every stored message of the conversation each time run is called.
 */
public class ConversationFragment extends Fragment implements Runnable {

    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private final List<Message> mMessages = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");

        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(new RongExtension(context, this, mConversationType, mTargetId),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

    /** Reloads the messages; what is shown counts as read. */
    @Override
    public void run() {
        RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);
        mMessages.clear();
        mMessages.addAll(RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId));
        mAdapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Message getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getMessageId();
        }

        /**
         * convertView is ignored, so every call builds a new row and a new template view. The
         * kit's message adapter reuses recycled rows instead.
         */
        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final Message message = getItem(position);
            final UIMessage uiMessage = new UIMessage(message);
            boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
            row.setPadding(padding, padding, padding, padding);

            // the sender stands where the kit shows the portrait
            final UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            TextView portrait = new TextView(context);
            portrait.setText(sender.getName());
            portrait.setTextColor(Color.GRAY);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(context, mConversationType, sender);
                    }
                }
            });
            row.addView(portrait);

            final IContainerItemProvider.MessageProvider provider =
                    RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
            if (provider != null) {
                View item = provider.newView(context, row);
                provider.bindView(item, position, message.getContent(), uiMessage);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                        if (listener == null || !listener.onMessageClick(context, v, message)) {
                            provider.onItemClick(v, position, message.getContent(), uiMessage);
                        }
                    }
                });
                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                        if (listener == null || !listener.onMessageLongClick(context, v, message)) {
                            provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                        }
                        return true;
                    }
                });
                row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return row;
        }
    }
}
