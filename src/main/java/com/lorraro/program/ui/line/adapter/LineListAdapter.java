/*
 * Shows travel lines in a RecyclerView. Each row has a cover, title, joined list of passed
 * destinations, the creator's avatar, and a label with optional departure time, nickname and
 * upvote count. The adapter itself is the click listener for four views per row.
 * onCreateViewHolder attaches it once, onBindViewHolder writes the row's line id or creator id
 * into view tags, and onClick reads those tags back. From them it opens the creator's personal web
 * page or the line detail web page, or hands the line id to the OnSettingClick callback.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LineListAdapter extends RecyclerView.Adapter<LineListAdapter.LineViewHolder> implements View.OnClickListener {
    private List<LineListInfo> mDataList;
    private Context mContext;
    /**
     * When true, each row shows the settings button and tags it with the line id; when false the
     * button is GONE.
     */
    private boolean mIsAttent;
    private OnSettingClick mOnSettingClick;

    public LineListAdapter(Context context, boolean isAttent) {
        mContext = context;
        mIsAttent = isAttent;
    }

    /**
     * Keeps the given list itself rather than a copy, so later addData calls append into the
     * caller's list; null is allowed and yields zero rows.
     */
    public void setData(List<LineListInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows, creating the backing list on first use; a null page still refreshes
     * the whole list.
     */
    public void addData(List<LineListInfo> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setOnSettingClick(OnSettingClick onSettingClick) {
        mOnSettingClick = onSettingClick;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {

        // Avatar tags hold the creator's user id, so the tag is unboxed as int; the cover, text
        // block and settings button are tagged with the line id string.
        if (v.getId() == R.id.SimpleDraweeView_Avatar) {
            int userId = (int) v.getTag();
            UiHelper.toPersonalH5Activity(mContext, "https://m.travel.example/tls/open/web/user/home/" + userId);
        } else {
            String lineId = (String) v.getTag();
            // Cover and text block both open the detail web page for the tagged line id.
            if (v.getId() == R.id.SimpleDraweeView_Cover || v.getId() == R.id.LinearLayout_Content_View) {
                UiHelper.toLineDetailH5Activity(mContext, "https://m.travel.example/tls/open/web/line/detail?lineId=" + lineId);
            } else if (v.getId() == R.id.Button_Setting) {
                if (mOnSettingClick != null) {
                    mOnSettingClick.settingClick(lineId);
                }
            }
        }
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line, parent, false);
        LineViewHolder viewHolder = new LineViewHolder(itemView);
        // Listeners are attached once per holder; per-row data reaches onClick through tags set in
        // onBindViewHolder, so a recycled holder dispatches the row it currently shows.
        viewHolder.mImgCover.setOnClickListener(this);
        viewHolder.mLlContentView.setOnClickListener(this);
        viewHolder.mImgAvatar.setOnClickListener(this);
        viewHolder.mBtnSetting.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        LineListInfo info = mDataList.get(position);
        if (!TextUtils.isEmpty(info.getCoverImageUrl())) {
            Uri uri = Uri.parse(info.getCoverImageUrl());
            holder.mImgCover.setImageURI(uri);
        } else {
            // Clearing the image when there is no URL keeps a recycled view from showing the
            // previous row's cover.
            holder.mImgCover.setImageURI((Uri) null);
        }
        holder.mTvLineName.setText(info.getTitle());
        List<String> passDestinationList = info.getPassDestinations();
        if (passDestinationList != null && !passDestinationList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String str : passDestinationList) {
                // Each name is followed by " · " and the trailing three characters are cut off:
                // ["A", "B"] builds "A · B · " and displays "A · B".
                sb.append(str).append(" · ");
            }
            String text = sb.toString();
            holder.mTvTarget.setText(text.substring(0, text.length() - 3));
        } else {
            holder.mTvTarget.setText("");
        }
        UserInfo userInfo = info.getCreateUser();
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Uri uri = Uri.parse(userInfo.getAvatar());
            holder.mImgAvatar.setImageURI(uri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        // A departure time of 0 means none is set, so the label leaves out the time and "出发" and
        // shows only nickname and upvote count.
        if (info.getDepartureTime() == 0) {
            holder.mTvLabel.setText(String.format("%s｜%d喜欢", userInfo.getNickname(), info.getUpvoteCount()));
        } else {
            String time = DateUtil.formatCommon(info.getDepartureTime());
            holder.mTvLabel.setText(String.format("%s 出发  %s｜%d喜欢", time, userInfo.getNickname(),info.getUpvoteCount()));
        }
        if (mIsAttent) {
            holder.mBtnSetting.setVisibility(View.VISIBLE);
            holder.mBtnSetting.setTag(info.getLineId());
        } else {
            holder.mBtnSetting.setVisibility(View.GONE);
        }
        holder.mImgCover.setTag(info.getLineId());
        holder.mLlContentView.setTag(info.getLineId());
        holder.mImgAvatar.setTag(userInfo.getUserId());
    }

    static class LineViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgCover;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvLineName;
        private TextView mTvTarget;
        private TextView mTvLabel;
        private Button mBtnSetting;
        private LinearLayout mLlContentView;

        public LineViewHolder(View itemView) {
            super(itemView);
            mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mLlContentView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Content_View);
            mTvLineName = (TextView) itemView.findViewById(R.id.TextView_Line_Name);
            mTvTarget = (TextView) itemView.findViewById(R.id.TextView_Target);
            mTvLabel = (TextView) itemView.findViewById(R.id.TextView_Label);
            mBtnSetting = (Button) itemView.findViewById(R.id.Button_Setting);
        }
    }

    /**
     * Receives the line id of the row whose settings button was tapped.
     */
    public interface OnSettingClick {
        void settingClick(String id);
    }
}
