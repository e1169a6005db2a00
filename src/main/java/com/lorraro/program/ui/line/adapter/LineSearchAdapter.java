/*
 * Lists line search results in a RecyclerView. Each row shows a cover, title, destinations joined
 * by "/", the creator's avatar, and a label of nickname plus optional departure time. Only the row
 * root is clickable: onBindViewHolder stores the line id and creator user id on it under two keyed
 * tags. onClick reads them back and opens either the native line detail screen or the detail web
 * page, depending on LineUtil.checkAuth for the creator's id.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.LineUtil;

import java.util.ArrayList;
import java.util.List;

public class LineSearchAdapter extends RecyclerView.Adapter<LineSearchAdapter.LineSearchViewHolder> implements View.OnClickListener {
    private List<LineListInfo> mDataList;
    private Context mContext;

    public LineSearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list itself; addData then appends into it.
     */
    public void setData(List<LineListInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and ignores a null page, but refreshes either way.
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

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Keyed tags need resource ids as keys, so the two string resource ids serve only as keys
        // here and must match those used in onBindViewHolder; the user id comes back boxed and is
        // unboxed to int.
        String lineId = (String) v.getTag(R.string.title);
        int userId = (int) v.getTag(R.string.content);
        // When checkAuth accepts the creator's id, the native screen gets the bare line id;
        // otherwise the web detail page is opened with the id as a query parameter.
        if (LineUtil.checkAuth(userId)) {
            UiHelper.toLineDetailNewActivity(mContext, lineId);
        } else {
            UiHelper.toLineDetailH5Activity(mContext, "https://m.travel.example/tls/open/web/line/detail?lineId=" + lineId);
        }
    }

    @Override
    public LineSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_line, parent, false);
        LineSearchViewHolder viewHolder = new LineSearchViewHolder(itemView);
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LineSearchViewHolder holder, int position) {
        LineListInfo info = mDataList.get(position);
        if (!TextUtils.isEmpty(info.getCoverImageUrl())) {
            Uri uri = Uri.parse(info.getCoverImageUrl());
            holder.mImgCover.setImageURI(uri);
        } else {
            // Clearing the image for rows without a URL stops a recycled view from keeping the
            // last cover.
            holder.mImgCover.setImageURI((Uri) null);
        }
        holder.mTvLineName.setText(info.getTitle());
        List<String> passDestinationList = info.getPassDestinations();
        if (passDestinationList != null && !passDestinationList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String str : passDestinationList) {
                // The trailing "/" is removed by cutting one character: ["A", "B"] builds "A/B/"
                // and shows "A/B".
                sb.append(str).append("/");
            }
            String text = sb.toString();
            holder.mTvTarget.setText(text.substring(0, text.length() - 1));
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
        // Departure time 0 means none, so only the nickname is shown; otherwise nickname, two
        // spaces, then the formatted time.
        if (info.getDepartureTime() == 0) {
            holder.mTvLabel.setText(String.format("%s", userInfo.getNickname()));
        } else {
            String time = DateUtil.formatCommon(info.getDepartureTime());
            holder.mTvLabel.setText(String.format("%s  %s",userInfo.getNickname(),time));
        }

        holder.mRlRootView.setTag(R.string.title,info.getLineId());
        holder.mRlRootView.setTag(R.string.content,userInfo.getUserId());
    }

    static class LineSearchViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgCover;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvLineName;
        private TextView mTvTarget;
        private TextView mTvLabel;
        private RelativeLayout mRlRootView;

        public LineSearchViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
            mTvLineName = (TextView) itemView.findViewById(R.id.TextView_Line_Name);
            mTvTarget = (TextView) itemView.findViewById(R.id.TextView_Target);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mTvLabel = (TextView) itemView.findViewById(R.id.TextView_Label);
        }
    }
}
