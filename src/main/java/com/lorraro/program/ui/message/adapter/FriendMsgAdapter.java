/*
 * Lists friend-related messages, each row showing the sender's avatar, nickname with a gender
 * icon, message text and time. Rows are filled from MsgInfo and its creating user; setData
 * replaces the list, while addData appends for paging. Binding stores the message kind and the
 * sender id as tags on the row root. The shared click handler reads them back, sending a
 * friend-application message to the new-friend screen and any other kind to the sender's personal
 * web page.
 */
package com.lorraro.program.ui.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.message.MsgInfo;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：新朋友界面
 */
public class FriendMsgAdapter extends RecyclerView.Adapter<FriendMsgAdapter.FriendViewHolder> implements View.OnClickListener {
    private Context mContext;
    /**
     * Null until the first setData or addData; getItemCount treats null as an empty list.
     */
    private List<MsgInfo> mDataList;

    public FriendMsgAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself as the backing list, so a later addData appends into that
     * same list object.
     */
    public void setData(List<MsgInfo> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<MsgInfo> list) {
        // addData works even before any setData, and a null page is ignored but still triggers a
        // redraw.
        if (mDataList == null) {
            mDataList = new ArrayList<MsgInfo>();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayout_Root_View) {
            // The keys are resource ids because keyed View tags must use application resource ids;
            // the values are the ones set in onBindViewHolder.
            String kind = (String) v.getTag(R.string.title);
            int userId = (Integer) v.getTag(R.string.content);
            // Only the kind "friend_apply" goes to the new-friend screen; every other kind opens
            // the sender's home page, whose address is a fixed prefix followed by the user id.
            if (kind.equals("friend_apply")) {
                UiHelper.toFriendNewActivity(mContext);
            } else {
                UiHelper.toPersonalH5Activity(mContext, String.format("%s%s", "https://m.travel.example/tls/open/web/user/home/", userId));
            }
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_friend_msg, parent, false);
        FriendViewHolder viewHolder = new FriendViewHolder(view);
        viewHolder.mLlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        MsgInfo data = mDataList.get(position);
        UserInfo userInfo = data.getCreateUser();
        // An empty avatar clears the image, so a recycled row doesn't keep the previous sender's
        // picture.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Uri coverUri = Uri.parse(userInfo.getAvatar());
            holder.mImgAvatar.setImageURI(coverUri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        holder.mTvNickname.setText(userInfo.getNickname());
        displayGender(holder.mTvNickname, userInfo.getGenderInteger());
        holder.mTvContent.setText(data.getContent());
        holder.mTvTime.setText(data.getCreateTime());
        holder.mLlRootView.setTag(R.string.title, data.getKind());
        holder.mLlRootView.setTag(R.string.content, userInfo.getUserId());
    }

    /**
     * Gender 1 puts the male icon to the right of the nickname, 2 puts the female icon there, and
     * any other value removes the icon.
     */
    private void displayGender(TextView textView, int gender) {
        if (gender == 1) {    // 男
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_male);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else if (gender == 2) {   // 女
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing matters on recycled rows that previously showed an icon.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlRootView;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvNickname, mTvContent, mTvTime;

        private FriendViewHolder(View itemView) {
            super(itemView);
            mLlRootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            mTvTime = (TextView) itemView.findViewById(R.id.TextView_Time);
        }
    }
}
