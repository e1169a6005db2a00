/*
 * Fills a grid with one avatar cell per line member, followed by an "add member" cell. When the
 * current user is the line's owner, a "delete member" cell follows as well. getCount decides how
 * many extra cells exist by calling checkOwner, and getView picks the cell type purely from the
 * position relative to the member count.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.global.Constants;
import com.lorraro.program.global.DataManager;

import java.util.List;

/**
 * 线路成员adapter
 */
public class LineMemberAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<LineMemberInfo> mDataList;

    public LineMemberAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<LineMemberInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mDataList != null) {
            count = mDataList.size();
        }
        // extra cells: "add member" always, "delete member" only for the owner
        if (count == 0) {
            // With no members the grid is empty, without even the add cell; this also keeps
            // checkOwner from running on a null list.
            return count;
        } else if (checkOwner()) {
            return count += 2;
        } else {
            return count += 1;
        }
    }

    /**
     * Scans every member and returns true when some member has role "owner" and the same user id
     * as the user held by DataManager.
     */
    public boolean checkOwner() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        boolean isOwner = false;
        for (LineMemberInfo info : mDataList) {
            if (info.getLineMemberRole().equals("owner") && info.getUserId() == userInfo.getUserId()) {
                isOwner = true;
            }
        }
        return isOwner;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All cells report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.grid_item_line_member, null);
            ViewHolder holder = new ViewHolder();
            holder.mImgAvatar = (SimpleDraweeView) view.findViewById(R.id.SimpleDraweeView_Avatar);
            // Sizes six square avatars per row after taking 64dp, converted to pixels, off the
            // screen width: 1080px at density 3 gives (1080 - 192) / 6 = 148px.
            int width = (int) ((Constants.SCREEN_WIDTH - Constants.SCREEN_DENSITY * 64) / 6);
            ViewGroup.LayoutParams params = holder.mImgAvatar.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.mImgAvatar.setLayoutParams(params);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Cell type follows position: below the member count an avatar, equal to it the add icon,
        // above it the delete icon.
        if (position < mDataList.size()) {
            LineMemberInfo info = (LineMemberInfo) getItem(position);
            if (!TextUtils.isEmpty(info.getAvatar())) {
                Uri uri = Uri.parse(info.getAvatar());
                holder.mImgAvatar.setImageURI(uri);
            } else {
                holder.mImgAvatar.setImageURI((Uri) null);
            }
        } else if (position == mDataList.size()) {
            holder.mImgAvatar.setImageResource(R.drawable.ic_add_member);
        } else {
            holder.mImgAvatar.setImageResource(R.drawable.ic_delete_member);
        }
        return view;
    }

    static class ViewHolder {
        private SimpleDraweeView mImgAvatar;

    }
}
