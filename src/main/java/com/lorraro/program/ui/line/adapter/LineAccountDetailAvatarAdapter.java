/*
 * Shows the member avatars of a record on its detail screen, with an optional edit mode fixed at
 * construction. In edit mode one extra trailing slot shows an add icon. Tapping that slot calls
 * addMenber, and tapping any other avatar calls deleteMember with that member; neither listener
 * call changes the list by itself. addData merges newly selected members without duplicates,
 * deleteData removes one member, and getRelatedUser joins the current members' user ids into a
 * comma-separated string.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class LineAccountDetailAvatarAdapter extends RecyclerView.Adapter<LineAccountDetailAvatarAdapter.AccountAvatarViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<LineMemberInfo> mDataList;

    /**
     * Decides the item count, which icon the last slot shows, and whether avatars respond to taps.
     */
    private boolean mIsEdit = false;
    private OnLineMemberListener mOnLineMemberListener;

    public LineAccountDetailAvatarAdapter(Context context, boolean isEdit) {
        this.mContext = context;
        this.mIsEdit = isEdit;
    }

    public void setOnLineMemberListener(OnLineMemberListener onLineMemberListener) {
        this.mOnLineMemberListener = onLineMemberListener;
    }

    public void setData(List<LineMemberInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Creates the list if it is missing, then appends only members not already present according
     * to equals. For example, [A, B] merged with [B, C] gives [A, B, C]. When the list came from
     * setData, the caller's list is the one modified.
     */
    public void addData(List<LineMemberInfo> selectList) {
        if (null == mDataList) {
            mDataList = new ArrayList<>();
        }
        // An empty list takes the selection as it is, without checking for duplicates inside the
        // selection itself.
        if (mDataList.isEmpty()) {
            mDataList.addAll(selectList);
        } else {
            for (LineMemberInfo selectMember : selectList) {
                if (!mDataList.contains(selectMember)) {
                    mDataList.add(selectMember);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void deleteData(LineMemberInfo lineMemberInfo) {
        // Removes the first element equal to the given member.
        mDataList.remove(lineMemberInfo);
        notifyDataSetChanged();
    }

    /**
     * Returns null when there are no members. Otherwise every user id is followed by a comma and
     * the last comma is cut off, so ids 7 and 9 give "7,9".
     */
    public String getRelatedUser() {
        String relatedUser = null;
        if (null != mDataList && !mDataList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (LineMemberInfo item : mDataList) {
                builder.append(item.getUserId()).append(",");
            }
            relatedUser = builder.toString();
            relatedUser = relatedUser.substring(0, relatedUser.length() - 1);
        }
        return relatedUser;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SimpleDraweeView_Avatar) {
            if (mIsEdit) {
                // The tag holds the adapter position recorded at bind time.
                Integer pos = (Integer) v.getTag();
                // In edit mode the count is the member count plus one, so the last position is
                // always the add slot. A tap there never indexes mDataList.
                if (pos == getItemCount() - 1) {
                    if (null != mOnLineMemberListener) {
                        mOnLineMemberListener.addMenber();
                    }
                } else {
                    if (null != mOnLineMemberListener) {
                        mOnLineMemberListener.deleteMember(mDataList.get(pos));
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // In edit mode the count is the member count plus one, or 1 when there is no list, leaving
        // just the add slot. In view mode it is the member count, or 0. For example, three members
        // in edit mode give 4 items: positions 0–2 are members and position 3 is the add slot.
        return mIsEdit ? null != mDataList ? mDataList.size()+1 : 1 : null != mDataList ? mDataList.size() : 0;
    }

    @Override
    public AccountAvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line_account_detail_avatar, parent, false);
        AccountAvatarViewHolder viewHolder = new AccountAvatarViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AccountAvatarViewHolder holder, int position) {
        if (mIsEdit) {
            // This check must match the count rule above; otherwise the add slot would be looked
            // up as a member.
            if (position == getItemCount() - 1) {
                holder.mImgAvatar.setImageResource(R.drawable.ic_add_member);
            } else {
                LineMemberInfo data = mDataList.get(position);

                if (!TextUtils.isEmpty(data.getAvatar())) {
                    Uri coverUri = Uri.parse(data.getAvatar());
                    holder.mImgAvatar.setImageURI(coverUri);
                } else {
                    holder.mImgAvatar.setImageURI((Uri) null);
                }
            }
            // The listener and position tag are set only in edit mode, so in view mode this
            // adapter registers no tap handling on the avatars.
            holder.mImgAvatar.setOnClickListener(this);
            holder.mImgAvatar.setTag(position);
        } else {
            LineMemberInfo data = mDataList.get(position);

            if (!TextUtils.isEmpty(data.getAvatar())) {
                Uri coverUri = Uri.parse(data.getAvatar());
                holder.mImgAvatar.setImageURI(coverUri);
            } else {
                holder.mImgAvatar.setImageURI((Uri) null);
            }
        }
    }

    static class AccountAvatarViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgAvatar;

        public AccountAvatarViewHolder(View itemView) {
            super(itemView);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
        }
    }

    /**
     * addMenber is called for the add slot, and deleteMember is called with the tapped member.
     */
    public interface OnLineMemberListener {
        void addMenber();
        void deleteMember(LineMemberInfo lineMemberInfo);
    }

}
