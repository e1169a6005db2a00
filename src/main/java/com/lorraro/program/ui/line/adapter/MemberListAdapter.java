/*
 * Shows line members with checkboxes for multi-selection, keeping the chosen members in
 * mSelectList across data reloads. Tapping a row toggles the member's select flag and its presence
 * in mSelectList, refreshes the list and notifies OnSelectListener. Tapping an avatar opens that
 * member's personal web page. In delete mode the owner found by setData gets no checkbox and no
 * row click, so the owner cannot be selected by tapping.
 */
package com.lorraro.program.ui.line.adapter;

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

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> implements View.OnClickListener {
    private ArrayList<LineMemberInfo> mDataList;
    private Context mContext;
    /**
     * Outlives setData calls; getSelectList hands out this same list, so callers see later
     * changes.
     */
    private ArrayList<LineMemberInfo> mSelectList = new ArrayList<>();
    private OnSelectListener mOnSelectListener;
    private boolean mIsDeleteMember;
    /**
     * User id of the last member with role "owner" in the most recent delete-mode setData; it
     * keeps its previous value, initially 0, if no owner is found.
     */
    private int mOwnerId;

    public MemberListAdapter(Context context, boolean isDeleteMember) {
        mContext = context;
        mIsDeleteMember = isDeleteMember;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Members already in mSelectList, matched with contains and so with equals, get their select
     * flag set again, so a reload of fresh objects keeps checkboxes checked. Flags are only set
     * here, never cleared.
     */
    public void setData(ArrayList<LineMemberInfo> dataList) {
        mDataList = dataList;
        if (mIsDeleteMember) {
            for (LineMemberInfo info : mDataList) {
                if ("owner".equals(info.getLineMemberRole())) {
                    mOwnerId = info.getUserId();
                }
            }
        }
        if (dataList != null) {
            for (LineMemberInfo info : dataList) {
                if (mSelectList.contains(info)) {
                    info.setSelect(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<LineMemberInfo> getSelectList() {
        return mSelectList;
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
        // Both tagged views hold the row's LineMemberInfo.
        LineMemberInfo info = (LineMemberInfo) v.getTag();
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            // The toggle keeps the flag and mSelectList in step: selecting adds, deselecting
            // removes. The listener runs afterwards, so getSelectCount already reflects the tap.
            if (info.isSelect()) {
                info.setSelect(false);
                mSelectList.remove(info);
            } else {
                info.setSelect(true);
                mSelectList.add(info);
            }
            notifyDataSetChanged();
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect();
            }
        }else if (v.getId()==R.id.SimpleDraweeView_Avatar){
            UiHelper.toPersonalH5Activity(mContext, "https://m.travel.example/tls/open/web/user/home/" + info.getUserId());
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_member_select, parent, false);
        MemberViewHolder viewHolder = new MemberViewHolder(itemView);
        // Only the avatar listener is fixed here; the root's listener depends on whether the row
        // is the owner in delete mode, so it is set in onBindViewHolder.
        viewHolder.mImgAvatar.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        LineMemberInfo info = mDataList.get(position);
        if (!TextUtils.isEmpty(info.getAvatar())) {
            Uri uri = Uri.parse(info.getAvatar());
            holder.mImgAvatar.setImageURI(uri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        holder.mTvNickname.setText(info.getNickname());
        if (mIsDeleteMember && info.getUserId() == mOwnerId) {
            //删除时判断，而且是群主时将复选框设为隐藏
            holder.mCbSelect.setVisibility(View.GONE);
            // Removing the listener makes the owner row inert; since holders are recycled, the
            // else branch must restore both the listener and the tag.
            holder.mRlRootView.setOnClickListener(null);
        } else {
            holder.mCbSelect.setVisibility(View.VISIBLE);
            if (info.isSelect()) {
                holder.mCbSelect.setChecked(true);
            } else {
                holder.mCbSelect.setChecked(false);
            }
            holder.mRlRootView.setOnClickListener(this);
            holder.mRlRootView.setTag(info);
        }
        holder.mImgAvatar.setTag(info);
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

    public interface OnSelectListener {
        void onSelect();
    }
}
