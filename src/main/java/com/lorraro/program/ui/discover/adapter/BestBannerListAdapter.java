/*
 * Shows a list of banner images, one per BannerInfo. Each bound cover image keeps its banner's url
 * in its view tag. The adapter is the single click listener on every cover: on tap it reads that
 * tag and opens a web page whose address is a fixed host prefix joined to the stored url.
 */
package com.lorraro.program.ui.discover.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.discover.BannerInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.StringUtil;

import java.util.List;

public class BestBannerListAdapter extends RecyclerView.Adapter<BestBannerListAdapter.BannerViewHolder> implements
    View.OnClickListener {

    private Context mContext;
    private List<BannerInfo> mDataList;

    public BestBannerListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws all rows; a null list gives zero rows.
     */
    public void setData(List<BannerInfo> bannerData) {
        mDataList = bannerData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SimpleDraweeView_Cover) {
            String url = (String)v.getTag();
            // Empty or null urls are ignored, so a banner without a link does nothing on tap.
            if (!StringUtil.isEmpty(url)) {
                UiHelper.toCommonH5Activity(mContext, "https://m.travel.example" + url);
            }
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_discover_best_banner, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(itemView);

        // One listener serves all rows; a row's data reaches it only through the view tag set in
        // onBindViewHolder.
        viewHolder.mImgCover.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        BannerInfo data = mDataList.get(position);

        // A null image URI clears any picture a recycled view may still show from its previous
        // banner.
        if (!TextUtils.isEmpty(data.getImage())) {
            Uri coverUri = Uri.parse(data.getImage());
            holder.mImgCover.setImageURI(coverUri);
        } else {
            holder.mImgCover.setImageURI((Uri)null);
        }
        // Set on every bind so a recycled view never keeps the url of the banner it showed before.
        holder.mImgCover.setTag(data.getUrl());
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImgCover;

        public BannerViewHolder(View itemView) {
            super(itemView);
            mImgCover = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover);
        }
    }
}
