/*
 * Lets the user pick members from a list of LineMemberInfo, tracking each pick both as a select
 * flag on the item and in a separate selection list. Tapping a row toggles both, redraws, and
 * notifies the OnSelectListener; tapping the avatar opens that member's personal web page. Binding
 * tags the row and the avatar with their item, so the single click handler knows which member was
 * tapped. Callers read the result through getSelectCount and getSelectList.
 */
package com.lorraro.program.ui.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：分享旅线-选择好友
 */
public class FriendShareAdapter extends RecyclerView.Adapter<FriendShareAdapter.MemberViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<LineMemberInfo> mDataList;

    /**
     * Kept across setData and addData; only row taps add or remove entries, and removal matches
     * items by their equals.
     */
    private List<LineMemberInfo> mSelectList = new ArrayList<>();
    private OnSelectListener mOnSelectListener;

    public FriendShareAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    public void setData(List<LineMemberInfo> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<LineMemberInfo> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getSelectCount() {
        return mSelectList.size();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also affect the count and
     * later toggles.
     */
    public List<LineMemberInfo> getSelectList() {
        return mSelectList;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry the same LineMemberInfo tag, set in onBindViewHolder.
        LineMemberInfo memberInfo = (LineMemberInfo) v.getTag();
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            // The item's own flag decides the direction of the toggle, so flag and list stay in
            // step as long as only this handler changes them.
            if (memberInfo.isSelect()) {
                memberInfo.setSelect(false);
                mSelectList.remove(memberInfo);
            } else {
                memberInfo.setSelect(true);
                mSelectList.add(memberInfo);
            }
            // Redraws every row so each check box reflects its new flag; the listener runs
            // afterwards, with the selection already updated.
            notifyDataSetChanged();
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect();
            }
        } else if (v.getId() == R.id.SimpleDraweeView_Avatar) {
            UiHelper.toPersonalH5Activity(mContext, String.format("%s%s", "https://m.travel.example/tls/open/web/user/home/", memberInfo.getUserId()));
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_member_select, parent, false);
        MemberViewHolder viewHolder = new MemberViewHolder(view);
        viewHolder.mRlRootView.setOnClickListener(this);
        viewHolder.mImgAvatar.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        LineMemberInfo data = mDataList.get(position);
        if (!TextUtils.isEmpty(data.getAvatar())) {
            Uri coverUri = Uri.parse(data.getAvatar());
            holder.mImgAvatar.setImageURI(coverUri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        holder.mTvNickname.setText(data.getNickname());
        holder.mCbSelect.setVisibility(View.VISIBLE);
        // The check box follows the item's flag in both branches, so a recycled row never keeps
        // another member's tick.
        if (data.isSelect()) {
            holder.mCbSelect.setChecked(true);
        } else {
            holder.mCbSelect.setChecked(false);
        }
        holder.mRlRootView.setTag(data);
        holder.mImgAvatar.setTag(data);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvNickname;
        private CheckBox mCbSelect;

        public MemberViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.CheckBox_Select);
        }
    }

    /**
     * Called after each row toggle with no arguments; listeners read the new state through
     * getSelectCount or getSelectList.
     */
    public interface OnSelectListener {
        void onSelect();
    }
}
