/*
 * Binds a list of member avatars, one image per row, and serves as the nested avatar strip inside
 * each record row of LineAccountAdapter. Each avatar string is parsed as a URI and loaded into a
 * SimpleDraweeView.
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

import java.util.List;

public class LineAccountAvatarAdapter extends RecyclerView.Adapter<LineAccountAvatarAdapter.AccountAvatarViewHolder> {

    private Context mContext;
    /**
     * Kept as the caller's list reference; a null list gives zero items.
     */
    private List<LineMemberInfo> mDataList;

    public LineAccountAvatarAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(List<LineMemberInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null != mDataList ? mDataList.size() : 0;
    }

    @Override
    public AccountAvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line_account_avatar, parent, false);
        AccountAvatarViewHolder viewHolder = new AccountAvatarViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AccountAvatarViewHolder holder, int position) {
        LineMemberInfo data = mDataList.get(position);

        // For an empty avatar string, the image is cleared.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            // The avatar string is parsed as-is into a URI and handed to the drawee view to load.
            Uri coverUri = Uri.parse(data.getAvatar());
            holder.mImgAvatar.setImageURI(coverUri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }
    }

    static class AccountAvatarViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgAvatar;

        public AccountAvatarViewHolder(View itemView) {
            super(itemView);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
        }
    }

}
