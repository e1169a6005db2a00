/*
 * Renders TravelsShowChatMessage items in the Rong IM conversation list as a bubble with a title,
 * a horizontal strip of images and text content. newView inflates the layout and stores a
 * ViewHolder in the view's tag. bindView reads the holder back, picks the bubble side from the
 * message direction and builds the image strip from the message's image string. Unlike the other
 * card providers here, the list preview comes from the content field, not the title, and every tap
 * posts the same ChatTypeEvent(1) whatever the message holds.
 */
package com.lorraro.program.ui.message.provider;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.event.ChatTypeEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.message.adapter.ChatMessageAdapter;
import com.lorraro.program.ui.message.entity.TravelsShowChatMessage;
import com.lorraro.program.utils.Logger;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers this provider for TravelsShowChatMessage content.
 */
@ProviderTag(messageContent = TravelsShowChatMessage.class)
public class TravelsShowChatProvider extends IContainerItemProvider.MessageProvider<TravelsShowChatMessage> {

    private static final String TAG = "TravelsShowChatProvider";

    /**
     * Caches the root layout, title, image list and content views so bindView can reuse them.
     */
    class ViewHolder {
        private LinearLayout mLlRootView;
        private TextView mTvTitle;
        private RecyclerView mRecyclerView;
        private TextView mTvContent;
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_travels, null);

        ViewHolder holder = new ViewHolder();

        holder.mLlRootView = (LinearLayout) view.findViewById(R.id.LinearLayout_Root_View);
        holder.mTvTitle = (TextView) view.findViewById(R.id.TextView_Title);
        holder.mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);
        holder.mTvContent = (TextView) view.findViewById(R.id.TextView_Content);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int i, TravelsShowChatMessage travelsShowChatMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Sent messages use the right bubble and show the user's own nickname in the title as 我.
        // Received messages use the left bubble and the raw title.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mLlRootView.setBackgroundResource(R.drawable.ic_bubble_right_file);

            String title = travelsShowChatMessage.getTitle();
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            holder.mTvTitle.setText(title.replace(userInfo.getNickname(), "我"));
        } else {
            holder.mLlRootView.setBackgroundResource(R.drawable.ic_bubble_left_file);

            holder.mTvTitle.setText(travelsShowChatMessage.getTitle());
        }

        String imgUrls = travelsShowChatMessage.getImages();
        // With no images, the strip is hidden. Otherwise it is made visible again, which is needed
        // because rows are recycled. Each bind also gives the strip a fresh horizontal
        // LinearLayoutManager and a new ChatMessageAdapter built from the whole image string, so
        // it never shows an earlier message's images.
        if (TextUtils.isEmpty(imgUrls)) {
            holder.mRecyclerView.setVisibility(View.GONE);
        } else {
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            ChatMessageAdapter adapter = new ChatMessageAdapter(view.getContext(), imgUrls);
            holder.mRecyclerView.setAdapter(adapter);
        }

        holder.mTvContent.setText(travelsShowChatMessage.getContent());

        Logger.d(TAG, "TravelsShowChatMessage = " + travelsShowChatMessage.toString());
    }

    @Override
    public Spannable getContentSummary(TravelsShowChatMessage travelsShowChatMessage) {
        // The summary is null for a null message or empty content. Otherwise it is the content
        // trimmed to its first 50 characters and run through AndroidEmoji.ensure.
        Spannable spannable = null;
        if (travelsShowChatMessage != null) {
            String content = travelsShowChatMessage.getContent();
            if (!TextUtils.isEmpty(content)) {
                if (content.length() > 50) {
                    content = content.substring(0, 50);
                }
                spannable = new SpannableString(AndroidEmoji.ensure(content));
            }
        }
        return spannable;
    }

    @Override
    public void onItemClick(View view, int i, TravelsShowChatMessage travelsShowChatMessage, UIMessage uiMessage) {
        // The click ignores the message's fields and always posts code 1.
        EventBus.getDefault().post(new ChatTypeEvent(1));
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int i, TravelsShowChatMessage travelsShowChatMessage, UIMessage uiMessage) {

    }
}
