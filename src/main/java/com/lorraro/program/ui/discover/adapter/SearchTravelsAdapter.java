/*
 * Lists travel-note search results with a cover, title, slash-joined destinations, the owner's
 * avatar, and a label of nickname plus an optional submit time. setData replaces the list and
 * addData appends a page; both refresh every row. Each root view is tagged with its
 * BestTravelsInfo. onClick routes member-owned entries to the native line detail screen and all
 * others to the web detail page, both by line id, the same routing as the "more" tile in
 * BestTravelsPhotoAdapter.
 */
package com.lorraro.program.ui.discover.adapter;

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
import com.lorraro.program.data.entity.discover.BestTravelsInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @info 游记列表
 */
public class SearchTravelsAdapter extends RecyclerView.Adapter<SearchTravelsAdapter.LineSearchViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<BestTravelsInfo> mDataList;

    public SearchTravelsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BestTravelsInfo> dataList) {
        // The caller's list is kept by reference, and addData appends to it. Null yields zero
        // rows.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addData(List<BestTravelsInfo> dataList) {
        // Creates the list on first use so that addData works before setData; null input only
        // refreshes.
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            this.mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        BestTravelsInfo bestTravelsInfo = (BestTravelsInfo) v.getTag();
        if (bestTravelsInfo.isBelongMember()) {
            UiHelper.toLineDetailNewActivity(mContext, bestTravelsInfo.getLineId(), 2);
        } else {
            String url = "https://m.tripsite.example/tls/open/web/travels/detail?lineId=" + bestTravelsInfo.getLineId();
            UiHelper.toTravelsDetailH5Activity(mContext, url);
        }
    }

    @Override
    public LineSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_travels, parent, false);
        LineSearchViewHolder viewHolder = new LineSearchViewHolder(view);
        // One listener serves every row, and the row's tag identifies the item.
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LineSearchViewHolder holder, int position) {
        BestTravelsInfo bestTravelsInfo = mDataList.get(position);
        if (!TextUtils.isEmpty(bestTravelsInfo.getCoverImage())) {
            Uri coverUri = Uri.parse(bestTravelsInfo.getCoverImage());
            holder.mImgCover.setImageURI(coverUri);
        } else {
            holder.mImgCover.setImageURI((Uri) null);
        }
        holder.mTvLineName.setText(bestTravelsInfo.getTitle());

        List<String> passDestinationList = bestTravelsInfo.getPassDestinations();
        if (passDestinationList != null && !passDestinationList.isEmpty()) {
            // Each name gets a trailing "/", and the last character is cut afterwards. For
            // example, ["Paris","Lyon"] gives "Paris/Lyon/", then "Paris/Lyon". The list is
            // non-empty here, so the string has at least one character to cut.
            StringBuilder passDestinations = new StringBuilder();
            for (String passDestination : passDestinationList) {
                passDestinations.append(passDestination).append("/");
            }
            String temp = passDestinations.toString();
            holder.mTvTarget.setText(temp.substring(0, temp.length()-1));
        } else {
            // Clears destination text left on a recycled row.
            holder.mTvTarget.setText("");
        }

        // getOwnerUser must return non-null, because its fields are read below without a check.
        UserInfo userInfo = bestTravelsInfo.getOwnerUser();
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Uri avatarUri = Uri.parse(userInfo.getAvatar());
            holder.mImgAvatar.setImageURI(avatarUri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        // A submit time of 0 counts as absent and shows the nickname only. Any other value shows
        // the nickname, two spaces, then the time formatted by DateUtil.
        if (bestTravelsInfo.getSubmitTime() == 0) {
            holder.mTvLabel.setText(String.format("%s", userInfo.getNickname()));
        } else {
            String submitTime = DateUtil.formatCommon(bestTravelsInfo.getSubmitTime());
            holder.mTvLabel.setText(String.format("%s  %s", userInfo.getNickname(), submitTime));
        }
        // The tag is replaced on every bind so that a recycled row opens its current item.
        holder.mRlRootView.setTag(bestTravelsInfo);
    }

    static class LineSearchViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private SimpleDraweeView mImgCover;
        private TextView mTvLineName;
        private TextView mTvTarget;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvLabel;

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
