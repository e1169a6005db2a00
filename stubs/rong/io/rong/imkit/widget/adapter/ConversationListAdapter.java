/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.widget.adapter.ConversationListAdapter): the
 * rows of the conversation list: name, summary of the latest message (from its template) and the
 * unread count.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {

    protected Context mContext;
    private final List<Conversation> mList = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setConversations(List<Conversation> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Conversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored, so every call builds a new row. The row has no portrait and no time
     * of the latest message, both of which the kit's conversation row shows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Conversation conversation = getItem(position);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mContext);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        title.setText(RongIM.getInstance().getConversationTitle(conversation.getConversationType(),
                conversation.getTargetId()));
        TextView summary = new TextView(mContext);
        summary.setTextColor(Color.GRAY);
        summary.setSingleLine(true);
        summary.setText(conversation.getLatestMessage() == null ? ""
                : RongIM.getInstance().getContentSummary(conversation.getLatestMessage().getContent()));
        texts.addView(title);
        texts.addView(summary);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView unread = new TextView(mContext);
        unread.setTextColor(Color.WHITE);
        unread.setBackgroundColor(Color.RED);
        unread.setPadding(padding / 2, 0, padding / 2, 0);
        unread.setText(String.valueOf(conversation.getUnreadMessageCount()));
        unread.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        row.addView(unread);
        return row;
    }
}
