/*
 * Renders ShareChatMessage cards in the Rong IM conversation list and turns taps on them into
 * ChatShareEvent posts. newView inflates the share layout and keeps a ViewHolder in the view's tag
 * for bindView. bindView chooses the bubble side from the message direction and fills title,
 * content, nodes and cover image. getContentSummary builds the list preview from the title, cut to
 * 50 characters. On click, the share type and the message direction are encoded as the first and
 * third event arguments, with the line ID between them.
 */
package com.lorraro.program.ui.message.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.event.ChatShareEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.message.entity.ShareChatMessage;
import com.lorraro.program.utils.Logger;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * The annotation registers this provider for ShareChatMessage content.
 */
@ProviderTag(messageContent = ShareChatMessage.class)
public class ShareChatProvider extends IContainerItemProvider.MessageProvider<ShareChatMessage> {

    private static final String TAG = "ShareChatProvider";

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_share, null);

        // The holder is stored as the view's tag, and bindView casts getTag back to it, so only
        // views created here can be bound.
        ViewHolder holder = new ViewHolder();

        holder.mRlRootView = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Root_View);
        holder.mTvTitle = (TextView) view.findViewById(R.id.TextView_Title);
        holder.mTvContent = (TextView) view.findViewById(R.id.TextView_Content);
        holder.mTvNodes = (TextView) view.findViewById(R.id.TextView_Nodes);
        holder.mImgPhoto = (SimpleDraweeView) view.findViewById(R.id.SimpleDraweeView_Photo);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int i, ShareChatMessage shareChatMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // For outgoing messages, the user's own nickname inside the title is shown as 我. Incoming
        // titles are shown unchanged.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mRlRootView.setBackgroundResource(R.drawable.ic_bubble_right_file);

            String title = shareChatMessage.getTitle();
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            holder.mTvTitle.setText(title.replace(userInfo.getNickname(), "我"));
        } else {
            holder.mRlRootView.setBackgroundResource(R.drawable.ic_bubble_left_file);

            holder.mTvTitle.setText(shareChatMessage.getTitle());
        }

        holder.mTvContent.setText(shareChatMessage.getContent());

        holder.mTvNodes.setText(shareChatMessage.getNodes());

        String imgUrl = shareChatMessage.getCoverImage();
        // An empty cover URL clears the image with a null URI, so a recycled row does not keep
        // showing the previous message's cover. The image view itself stays visible in both cases.
        if (!TextUtils.isEmpty(imgUrl)) {
            Uri uri = Uri.parse(imgUrl);
            holder.mImgPhoto.setImageURI(uri);
        } else {
            holder.mImgPhoto.setImageURI((Uri) null);
        }

        Logger.d(TAG, "ShareChatMessage1 = " + shareChatMessage.toString());
    }

    @Override
    public Spannable getContentSummary(ShareChatMessage shareChatMessage) {
        // A null message or an empty title gives a null summary. Longer titles are cut to their
        // first 50 characters before AndroidEmoji.ensure is applied.
        Spannable spannable = null;
        if (shareChatMessage != null) {
            String content = shareChatMessage.getTitle();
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
    public void onItemClick(View view, int i, ShareChatMessage shareChatMessage, UIMessage uiMessage) {
        Logger.d(TAG, "ShareChatMessage2 = " + shareChatMessage.toString());

        // The message carries the line ID itself; its URL ends with the same ID after "=".
        String lineId = shareChatMessage.getLineId();
        // The first argument is 1 when the share type is exactly "1" and 2 otherwise, including a
        // null type, since "1".equals(null) is false. The last argument is 1 for sent messages and
        // 2 for received ones. Example: a received message with type "3" posts ChatShareEvent(2,
        // lineId, 2).
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            if ("1".equals(shareChatMessage.getShareType())) {
                EventBus.getDefault().post(new ChatShareEvent(1, lineId, 1));
            } else {
                EventBus.getDefault().post(new ChatShareEvent(2, lineId, 1));
            }
        } else {
            if ("1".equals(shareChatMessage.getShareType())) {
                EventBus.getDefault().post(new ChatShareEvent(1, lineId, 2));
            } else {
                EventBus.getDefault().post(new ChatShareEvent(2, lineId, 2));
            }
        }
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClick(View view, int i, ShareChatMessage shareChatMessage, UIMessage uiMessage) {

    }

    /**
     * Holds the views looked up in newView, which bindView reads back through the view's tag.
     */
    class ViewHolder {
        private RelativeLayout mRlRootView;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvNodes;
        private SimpleDraweeView mImgPhoto;
    }
}
