/*
 * A RecyclerView adapter that shows the current user's footprint summary as a header, followed by
 * one row per friend with that friend's footprint count. Position 0 is bound from DataManager's
 * user and mMyTraceCount, and position n ≥ 1 maps to mDataList index n - 1. One onClick dispatches
 * by view id. The header button either launches TraceUploadActivity with type 1 or opens the
 * user's footprint page. A row's button either sends a RongIM private reminder, when the friend
 * has no footprints, or opens that friend's page. Avatars and nicknames open personal pages.
 * setMyTraceCount must be called before the header is bound or clicked.
 */
package com.lorraro.program.ui.trace.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.trace.TraceCountInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class TraceCountAdapter extends RecyclerView.Adapter<TraceCountAdapter.TraceCountViewHolder> implements View.OnClickListener {

    private static final String TAG = "TraceCountAdapter";
    private Context mContext;
    private List<TraceCountInfo> mDataList;
    /**
     * Count shown in the header; its zero total decides both the header text and the header
     * button's target.
     */
    private TraceCountInfo mMyTraceCount;
    /**
     * Data index of the last clicked row button; sendPrivateMessage reads it.
     */
    private int mRemindPosition;

    public TraceCountAdapter(Context context) {
        mContext = context;
    }

    public void setMyTraceCount(TraceCountInfo myTraceCount) {
        mMyTraceCount = myTraceCount;
    }

    public void setData(List<TraceCountInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating it if none was set; a null argument adds nothing but
     * still triggers a full refresh.
     */
    public void addData(List<TraceCountInfo> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the layout resource id as the view type, so onCreateViewHolder can inflate it
        // directly and the holder knows which views to look up.
        return position == 0 ? R.layout.layout_trace_count_header : R.layout.list_item_trace_count;
    }

    @Override
    public int getItemCount() {
        // One slot more than the data, for the header, so an empty or unset list still shows the
        // header.
        return mDataList != null ? mDataList.size() + 1 : 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_Import_Header) {
            if (mMyTraceCount.getTotalCount() == 0) {
                // Type 1 makes TraceUploadActivity open the user's footprint page after a
                // successful upload.
                UiHelper.toTraceUploadActivity(mContext, 1);
            } else {
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                UiHelper.toFootprintMyH5Activity(mContext, "https://m.travel-app.example/tls/open/web/footprint/show?userId=" + userInfo.getUserId());
            }
        } else if (v.getId() == R.id.Button_Import) {
            // The tag is the data index (position - 1). It is kept in a field so the send can pick
            // the same entry to mark.
            mRemindPosition = (int) v.getTag();
            TraceCountInfo countInfo = mDataList.get(mRemindPosition);
            UserInfo userInfo = countInfo.getUser();
            // A friend with a zero total gets a reminder message; otherwise the button opens that
            // friend's footprint page.
            if (countInfo.getTotalCount() == 0) {
                sendPrivateMessage(userInfo);
            } else {
                UiHelper.toFootprintH5Activity(mContext, "https://m.travel-app.example/tls/open/web/footprint/show?userId=" + userInfo.getUserId());
            }
        } else if (v.getId() == R.id.SimpleDraweeView_Avatar || v.getId() == R.id.TextView_Nickname) {
            // The tag holds the user id stored by onBindViewHolder for the avatar and the
            // nickname.
            int targetUserId = (int) v.getTag();
            UiHelper.toPersonalH5Activity(mContext, "https://m.travel-app.example/tls/open/web/user/home/" + targetUserId);
        } else if (v.getId() == R.id.SimpleDraweeView_Avatar_Header) {
            // 进入我的个人详情页
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            UiHelper.toPersonalH5Activity(mContext, "https://m.travel-app.example/tls/open/web/user/home/" + userInfo.getUserId());
        }
    }

    private void sendPrivateMessage(UserInfo userInfo) {
        // Without a global key, nothing is sent and the entry stays unmarked.
        if (!TextUtils.isEmpty(userInfo.getGlobalKey())) {
            Uri uri = Uri.parse(userInfo.getAvatar());

            // Updates RongIM's cached id, nickname and avatar for the recipient before the message
            // goes out.
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userInfo.getGlobalKey(), userInfo.getNickname(), uri));
            // Read once into a final local, so the callback marks this entry even if another click
            // changes mRemindPosition before the send completes.
            final TraceCountInfo remindInfo = mDataList.get(mRemindPosition);
            String content = "你还没足迹信息，赶快导入足迹吧";
            //构造消息内容
            TextMessage myTextMessage = TextMessage.obtain(content);
            //构造待发送的消息
            Message myMessage = Message.obtain(userInfo.getGlobalKey(), Conversation.ConversationType.PRIVATE, myTextMessage);
            // The same text is also given as the second argument, which RongIM uses as push
            // content.
            RongIM.getInstance().sendMessage(myMessage, content, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    Logger.d(TAG, "send onAttached");
                }

                @Override
                public void onSuccess(Message message) {
                    Logger.d(TAG, "send success");
                    // Marks the entry taken when the message was sent. The marked entry then binds
                    // as a disabled "已提醒" button.
                    remindInfo.setRemind(true);
                    notifyDataSetChanged();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // Errors are only logged; the entry stays unmarked and its button stays
                    // enabled, so the user can try again.
                    Logger.d(TAG, "send onError");
                }
            });
        }
    }

    @Override
    public TraceCountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id, as returned by getItemViewType.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        TraceCountViewHolder viewHolder = new TraceCountViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TraceCountViewHolder holder, int position) {
        if (position == 0) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Uri uri = Uri.parse(userInfo.getAvatar());
                holder.mImgAvatarHeader.setImageURI(uri);
            }
            holder.mTvNicknameHeader.setText(userInfo.getNickname());
            // A zero total shows fixed texts; otherwise the count string is styled by
            // showMyTraceCountText.
            if (mMyTraceCount.getTotalCount() == 0) {
                holder.mTvDescHeader.setText("暂无足迹");
                holder.mBtnImportHeader.setText("点击导入足迹");
            } else {
                showMyTraceCountText(holder.mTvDescHeader, mMyTraceCount.getMyTotalString(), mMyTraceCount);
                holder.mBtnImportHeader.setText("点击进入");
            }
            holder.mImgAvatarHeader.setOnClickListener(this);
            holder.mBtnImportHeader.setOnClickListener(this);
        } else {
            // Shifts by one because position 0 is the header.
            TraceCountInfo countInfo = mDataList.get(position - 1);
            UserInfo userInfo = countInfo.getUser();
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Uri uri = Uri.parse(userInfo.getAvatar());
                holder.mImgAvatar.setImageURI(uri);
            } else {
                // Cleared explicitly so a recycled holder does not keep showing the previous
                // user's avatar.
                holder.mImgAvatar.setImageURI((Uri) null);
            }
            holder.mTvNickname.setText(userInfo.getNickname());
            // The button has three states: reminded and disabled, remind and enabled, or enter and
            // enabled. Each branch sets both text and enabled state, because a recycled holder may
            // come from a disabled row.
            if (countInfo.getTotalCount() == 0) {
                holder.mTvTime.setText("");
                holder.mTvDesc.setText("暂无足迹");
                if (countInfo.isRemind()) {
                    holder.mBtnImport.setText("已提醒");
                    holder.mBtnImport.setEnabled(false);
                } else {
                    holder.mBtnImport.setText("提醒好友导入足迹");
                    holder.mBtnImport.setEnabled(true);
                }
            } else {
                // Appends a fixed suffix to the last update time.
                holder.mTvTime.setText(String.format("%s更新", countInfo.getLastUpdateTime()));
                showFriendTraceCountText(holder.mTvDesc, countInfo.getTotalString(), countInfo);
                holder.mBtnImport.setText("点击进入");
                holder.mBtnImport.setEnabled(true);
            }
            holder.mImgAvatar.setOnClickListener(this);
            holder.mTvNickname.setOnClickListener(this);
            holder.mImgAvatar.setTag(userInfo.getUserId());
            holder.mTvNickname.setTag(userInfo.getUserId());
            holder.mBtnImport.setOnClickListener(this);
            // Stores the data index, not the adapter position, for onClick and sendPrivateMessage.
            holder.mBtnImport.setTag(position - 1);
        }
    }

    /**
     * Enlarges to 1.5x and colours two numbers in desc. The country count's digits start at index
     * 0, and the target count's digits start 4 characters after them. For example, country 12 and
     * target 305 give spans [0,2) and [6,9). desc must be long enough, or setSpan throws.
     */
    private void showMyTraceCountText(TextView view, String desc, TraceCountInfo info) {
        int countryLength = String.valueOf(info.getCountryCount()).length();
        int targetLength = String.valueOf(info.getTargetCount()).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(desc);
        builder.setSpan(new ForegroundColorSpan(0xffeb4c5d), 0, countryLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5F), 0, countryLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xffeb4c5d), countryLength + 4, countryLength + 4 + targetLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5F), countryLength + 4, countryLength + 4 + targetLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    /**
     * The friend variant: the country digits start at index 2, and the target digits start at
     * countryLength + 7. For example, country 5 and target 40 give spans [2,3) and [8,10).
     */
    private void showFriendTraceCountText(TextView view, String desc, TraceCountInfo info) {
        int countryLength = String.valueOf(info.getCountryCount()).length();
        int targetLength = String.valueOf(info.getTargetCount()).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(desc);
        builder.setSpan(new ForegroundColorSpan(0xffeb4c5d), 2, countryLength + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5F), 2, countryLength + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xffeb4c5d), countryLength + 7, countryLength + 7 + targetLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5F), countryLength + 7, countryLength + 7 + targetLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    /**
     * One holder class serves both view types. Only the fields for its own type are looked up; the
     * others stay null.
     */
    static class TraceCountViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImgAvatarHeader;
        private TextView mTvNicknameHeader;
        private TextView mTvDescHeader;
        private Button mBtnImportHeader;

        private SimpleDraweeView mImgAvatar;
        private TextView mTvNickname;
        private TextView mTvTime;
        private TextView mTvDesc;
        private Button mBtnImport;

        public TraceCountViewHolder(View itemView, int itemType) {
            super(itemView);
            if (itemType == R.layout.layout_trace_count_header) {
                mImgAvatarHeader = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar_Header);
                mTvNicknameHeader = (TextView) itemView.findViewById(R.id.TextView_Nickname_Header);
                mTvDescHeader = (TextView) itemView.findViewById(R.id.TextView_Desc_Header);
                mBtnImportHeader = (Button) itemView.findViewById(R.id.Button_Import_Header);
            } else {
                mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
                mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
                mTvTime = (TextView) itemView.findViewById(R.id.TextView_Time);
                mTvDesc = (TextView) itemView.findViewById(R.id.TextView_Desc);
                mBtnImport = (Button) itemView.findViewById(R.id.Button_Import);
            }
        }
    }
}
