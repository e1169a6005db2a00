/*
 * Renders RcmdChatMessage items in the Rong IM conversation list and reacts to taps on them.
 * newView inflates the card layout and stores a ViewHolder in the view's tag. bindView later reads
 * that tag back, so it expects views created by newView. Binding picks a right or left bubble from
 * the message direction and fills title, content, nodes and an optional cover image, while
 * getContentSummary supplies the list preview from the title. Clicks become EventBus events for
 * whichever subscriber handles navigation.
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
import com.lorraro.program.data.event.ChatPrivateTypeEvent;
import com.lorraro.program.data.event.ChatTypeEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.message.entity.RcmdChatMessage;
import com.lorraro.program.utils.Logger;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * The annotation ties this provider to RcmdChatMessage content, so the IM kit uses it to draw
 * messages of that type.
 */
@ProviderTag(messageContent = RcmdChatMessage.class)
public class RcmdChatProvider extends IContainerItemProvider.MessageProvider<RcmdChatMessage> {

    private static final String TAG = "RcmdChatProvider";

    /**
     * Caches the child views, looked up once in newView, so bindView can fill reused rows without
     * calling findViewById again.
     */
    class ViewHolder {
        private RelativeLayout mRlRootView;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvNodes;
        private SimpleDraweeView mImgPhoto;
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_rcmd, null);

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
    public void bindView(View view, int i, RcmdChatMessage rcmdChatMessage, UIMessage uiMessage) {
        RcmdChatProvider.ViewHolder holder = (RcmdChatProvider.ViewHolder) view.getTag();

        // Messages sent by the current user get the right-hand bubble, and every occurrence of the
        // user's own nickname in the title is replaced with 我. Received messages get the left
        // bubble and show the title unchanged.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mRlRootView.setBackgroundResource(R.drawable.ic_bubble_right_file);

            String title = rcmdChatMessage.getTitle();
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            holder.mTvTitle.setText(title.replace(userInfo.getNickname(), "我"));
        } else {
            holder.mRlRootView.setBackgroundResource(R.drawable.ic_bubble_left_file);

            holder.mTvTitle.setText(rcmdChatMessage.getTitle());
        }

        holder.mTvContent.setText(rcmdChatMessage.getContent());

        holder.mTvNodes.setText(rcmdChatMessage.getNodes());

        String imgUrl = rcmdChatMessage.getCoverImage();
        // Both branches set visibility because rows are reused: a view hidden for a message
        // without a cover must be made visible again when it is bound to a message that has one.
        if (TextUtils.isEmpty(imgUrl)) {
            holder.mImgPhoto.setVisibility(View.GONE);
        } else {
            holder.mImgPhoto.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(imgUrl);
            holder.mImgPhoto.setImageURI(uri);
        }

        Logger.d(TAG, "RcmdChatMessage1 = " + rcmdChatMessage.toString());
    }

    @Override
    public Spannable getContentSummary(RcmdChatMessage rcmdChatMessage) {
        // Returns null when the message is null or its title is empty. Otherwise it keeps at most
        // the first 50 characters, so an 80-character title yields characters 0 to 49, then runs
        // the text through AndroidEmoji.ensure and wraps it in a SpannableString.
        Spannable spannable = null;
        if (rcmdChatMessage != null) {
            String content = rcmdChatMessage.getTitle();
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
    public void onItemClick(View view, int i, RcmdChatMessage rcmdChatMessage, UIMessage uiMessage) {
        Logger.d(TAG, "RcmdChatMessage2 = " + rcmdChatMessage.toString());

        // With no URL, a ChatTypeEvent with code 2 is posted. With a URL, the URL itself is
        // carried to the subscriber in a ChatPrivateTypeEvent.
        if (TextUtils.isEmpty(rcmdChatMessage.getUrl())){
            EventBus.getDefault().post(new ChatTypeEvent(2));
        } else {
            EventBus.getDefault().post(new ChatPrivateTypeEvent(rcmdChatMessage.getUrl()));
        }
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int i, RcmdChatMessage rcmdChatMessage, UIMessage uiMessage) {

    }
}
