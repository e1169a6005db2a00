/*
 * Shows a pageable list of friends to pick for a route, with a tick on each row and an avatar that
 * opens the friend's web profile. Friends who are already in mMemberList are drawn disabled with a
 * forbidden icon and cannot be ticked. The selection is kept in two places: each LineMemberInfo's
 * select flag, which drives the icon, and mSelectList, which getFriendIds and getSelectCount read.
 * setData and addData set the flag again on incoming items found in mSelectList, so ticks survive
 * a reload or a new page. OnSelectListener is called after every toggle.
 */
package com.lorraro.program.ui.line.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class LineFriendAdapter extends RecyclerView.Adapter<LineFriendAdapter.FriendViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    private List<LineMemberInfo> mDataList;
    private OnSelectListener mOnSelectListener;
    /**
     * Members already on the route; onBindViewHolder matches against this list with contains, and
     * it may be null.
     */
    private ArrayList<LineMemberInfo> mMemberList;
    // 选定列表
    private ArrayList<LineMemberInfo> mSelectList;

    public LineFriendAdapter(Context context, ArrayList<LineMemberInfo> memberList) {
        mContext = context;
        mMemberList = memberList;
        mSelectList = new ArrayList<>();
    }

    /**
     * Replaces the list; any incoming object that equals an earlier pick is flagged as selected,
     * so it shows ticked after a reload.
     */
    public void setData(List<LineMemberInfo> dataList) {
        mDataList = dataList;
        if (dataList != null) {
            for (LineMemberInfo info : dataList) {
                if (mSelectList.contains(info)) {
                    info.setSelect(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page to the list; a null page only triggers a redraw.
     */
    public void addData(List<LineMemberInfo> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            for (LineMemberInfo info : dataList) {
                if (mSelectList.contains(info)) {
                    info.setSelect(true);
                }
            }
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        mOnSelectListener = selectListener;
    }

    /**
     * Joins the selected user ids with commas and cuts off the trailing comma, so ids 3 and 7 give
     * "3,7". When nothing is selected it returns null, not an empty string.
     */
    public String getFriendIds() {
        String ids = null;
        if (!mSelectList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (LineMemberInfo memberInfo : mSelectList) {
                builder.append(memberInfo.getUserId()).append(",");
            }
            String builderStr = builder.toString();
            ids = builderStr.substring(0, builderStr.length() - 1);
        }
        return ids;
    }

    public int getSelectCount() {
        return mSelectList.size();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SimpleDraweeView_Avatar) {
            // The avatar tag holds the user id that onBindViewHolder set.
            int userId = (int) v.getTag();
            // The profile address is a fixed web path with the user id appended.
            String url = "https://m.tripapp.example/tls/open/web/user/home/" + userId;
            UiHelper.toPersonalH5Activity(mContext, url);
        } else if (v.getId() == R.id.RelativeLayout_Root_View) {
            LineMemberInfo memberInfo = (LineMemberInfo) v.getTag();
            // A toggle updates both the member's flag and mSelectList, so the icon and
            // getFriendIds stay in agreement.
            if (memberInfo.isSelect()) {
                memberInfo.setSelect(false);
                mSelectList.remove(memberInfo);
            } else {
                memberInfo.setSelect(true);
                mSelectList.add(memberInfo);
            }
            notifyDataSetChanged();
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect();
            }
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line_friend,
                parent, false);
        FriendViewHolder viewHolder = new FriendViewHolder(itemView);
        // Only the avatar listener is set here; onBindViewHolder attaches the row listener, and
        // only for rows that can be selected.
        viewHolder.mImgAvatar.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        LineMemberInfo memberInfo = mDataList.get(position);
        // With no avatar the image view is cleared.
        if (!TextUtils.isEmpty(memberInfo.getAvatar())) {
            Uri coverUri = Uri.parse(memberInfo.getAvatar());
            holder.mImgAvatar.setImageURI(coverUri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        holder.mTvNickname.setText(memberInfo.getNickname());

        // Disabling the root stops taps on an existing member's row, even when a recycled view
        // still holds an old listener and tag.
        if (mMemberList != null && !mMemberList.isEmpty() && mMemberList.contains(memberInfo)) {
            holder.mRlRootView.setEnabled(false);
            holder.mImgSelect.setEnabled(false);
            holder.mImgSelect.setImageResource(R.drawable.ic_select_forbid);
        } else {
            holder.mRlRootView.setEnabled(true);
            holder.mImgSelect.setEnabled(true);
            if (memberInfo.isSelect()) {
                holder.mImgSelect.setImageResource(R.drawable.ic_select_active);
            } else {
                holder.mImgSelect.setImageResource(R.drawable.ic_select_normal);
            }
            holder.mRlRootView.setOnClickListener(this);
            holder.mRlRootView.setTag(memberInfo);
        }
        // This tag is set for every row, members included, so the avatar always opens the matching
        // profile.
        holder.mImgAvatar.setTag(memberInfo.getUserId());
    }

    public interface OnSelectListener {
        public void onSelect();
    }


    static class FriendViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvNickname;
        private ImageView mImgSelect;

        public FriendViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mImgSelect = (ImageView) itemView.findViewById(R.id.ImageView_Select);
        }
    }
}
