/*
 * Friend list with a fixed header row at position 0, which holds add friend, new friend requests
 * and an unread badge, followed by one row per friend. Adapter positions are offset by one from
 * mDataList, so the header exists even with no data, and friend i sits at position i + 1. All
 * clicks go through one onClick that dispatches by view id: the avatar opens the friend's profile
 * page, the chat icon starts a RongIM private chat, and the header items open the add-friend and
 * new-friend screens.
 */
package com.lorraro.program.ui.personal.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.UiHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> implements View.OnClickListener {
    /**
     * Null until setData or addData is called; setData keeps the caller's list itself, and a later
     * addData appends to that list.
     */
    private List<LineMemberInfo> mDataList;

    private Context mContext;
    private int mUnreadCount;

    public FriendListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not refresh the list; the badge shows the new count only when the header is bound
     * again.
     */
    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    public void setData(List<LineMemberInfo> dataList) {
        this.mDataList = dataList;

        this.notifyDataSetChanged();
    }

    public void addData(List<LineMemberInfo> dataList) {
        // addData works before any setData by starting an empty list, and a null argument only
        // triggers a refresh.
        if (null == mDataList) {
            mDataList = new ArrayList<>();
        }
        if (null != dataList) {
            mDataList.addAll(dataList);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id serves as the view type, and position 0 is always the header.
        return position == 0 ? R.layout.layout_friend_header : R.layout.list_item_friend;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three friends give four rows, and null data still gives
        // the header alone.
        return null != mDataList ? mDataList.size() + 1 : 1;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.SimpleDraweeView_Avatar) {
            LineMemberInfo memberInfo = (LineMemberInfo) view.getTag();
            String citeUrl = "https://m.yunyou.example/tls/open/web/user/home/" + memberInfo.getUserId();
            UiHelper.toPersonalH5Activity(mContext, citeUrl);
        } else if (view.getId() == R.id.ImageView_Chat) {
            LineMemberInfo memberInfo = (LineMemberInfo) view.getTag();
            // 无头像时不传头像地址
            Uri uri = TextUtils.isEmpty(memberInfo.getAvatar()) ? null : Uri.parse(memberInfo.getAvatar());

            // The friend's key, nickname and avatar go into RongIM's user cache before the chat
            // opens, so the conversation can display them; a missing avatar is passed as a null
            // Uri.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(memberInfo.getGlobalKey(), memberInfo.getNickname(),
                    uri));

            RongIM.getInstance().startPrivateChat(mContext, memberInfo.getGlobalKey(), memberInfo.getNickname());
        } else if (view.getId() == R.id.RelativeLayout_Add_Friend) {
            UiHelper.toFriendAddActivity(mContext);
        } else if (view.getId() == R.id.RelativeLayout_New_Friend) {
            UiHelper.toFriendNewActivity(mContext);
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new FriendViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        if (position == 0) {
            // A count of zero hides the badge; any other value, including a negative one, is shown
            // as a number.
            if (mUnreadCount == 0) {
                holder.mTvCount.setVisibility(View.GONE);
            } else {
                holder.mTvCount.setVisibility(View.VISIBLE);
                holder.mTvCount.setText(String.valueOf(mUnreadCount));
            }

            holder.mRlAddFriend.setOnClickListener(this);
            holder.mRlNewFriend.setOnClickListener(this);
        } else {
            // Subtracts the header row, so position 1 maps to mDataList index 0.
            LineMemberInfo data = mDataList.get(position - 1);

            if (!TextUtils.isEmpty(data.getAvatar())) {
                Uri uri = Uri.parse(data.getAvatar());
                holder.mImgAvatar.setImageURI(uri);
            } else {
                holder.mImgAvatar.setImageURI((Uri) null);
            }
            holder.mTvNickname.setText(data.getNickname());

            holder.mImgAvatar.setOnClickListener(this);
            holder.mImgChat.setOnClickListener(this);
            holder.mImgAvatar.setTag(data);
            holder.mImgChat.setTag(data);
        }
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlAddFriend;
        private RelativeLayout mRlNewFriend;
        private TextView mTvCount;

        private SimpleDraweeView mImgAvatar;//头像
        private TextView mTvNickname;//昵称
        private ImageView mImgChat;//聊天

        /**
         * Looks up only the views of the inflated layout; the others stay null.
         */
        public FriendViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.layout_friend_header) {
                mRlAddFriend = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Add_Friend);
                mRlNewFriend = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_New_Friend);
                mTvCount = (TextView) itemView.findViewById(R.id.TextView_Count);
            } else {
                mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
                mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
                mImgChat = (ImageView) itemView.findViewById(R.id.ImageView_Chat);
            }
        }
    }
}
