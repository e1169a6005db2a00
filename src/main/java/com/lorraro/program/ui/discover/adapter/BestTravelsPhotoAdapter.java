/*
 * Shows the post images of one BestTravelsInfo as RecyclerView items, and adds a trailing "more"
 * item when there are exactly nine images. The list is read from the info object once, in the
 * constructor. All photo views share this adapter's onClick, which reads the position that
 * onBindViewHolder stored in the view's tag. A photo position opens the photo pager at that index.
 * The "more" position opens the travel entry, either as a native line detail screen or as a web
 * page built from the line id.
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
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.discover.BestTravelsInfo;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.FrescoUtils;

import java.util.List;

public class BestTravelsPhotoAdapter extends RecyclerView.Adapter<BestTravelsPhotoAdapter.BannerViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<String> mDataList;
    private BestTravelsInfo mBestTravelsInfo;

    public BestTravelsPhotoAdapter(Context context, BestTravelsInfo bestTravelsInfo) {
        mContext = context;
        mBestTravelsInfo = bestTravelsInfo;
        // The adapter holds the list returned by getPostImageList. The list may be null:
        // getItemCount then returns 0, so the bind and click paths that call size() never run.
        mDataList = bestTravelsInfo.getPostImageList();
    }

    @Override
    public int getItemCount() {
        int count = mDataList != null ? mDataList.size() : 0;
        // With nine photos an extra "more" item is appended
        count = count == 9 ? count + 1 : count;
        return count;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SimpleDraweeView_Photo) {
            // The tag is the Integer set in onBindViewHolder and is unboxed here, so it always
            // reflects the holder's latest bind.
            int position = (int) v.getTag();
            // Positions below the list size are photos. The only other position that can reach
            // here is index 9, the "more" tile.
            if (position < mDataList.size()) {
                PhotoPagerInfo photoPagerInfo = new PhotoPagerInfo(mDataList, position);
                photoPagerInfo.setFromType(1);
                UiHelper.toPhotoPagerActivity(mContext, photoPagerInfo);
            } else {
                // Member-owned entries open a native screen by line id; all other entries open the
                // web detail page for the same line id.
                if (mBestTravelsInfo.isBelongMember()) {
                    UiHelper.toLineDetailNewActivity(mContext, mBestTravelsInfo.getLineId(), 2);
                } else {
                    String url = "https://m.tripsite.example/tls/open/web/travels/detail?lineId=" + mBestTravelsInfo.getLineId();
                    UiHelper.toTravelsDetailH5Activity(mContext, url);
                }
            }
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_discover_best_travels_photo, parent, false);
        BannerViewHolder bannerViewHolder = new BannerViewHolder(view);
        // One listener serves every holder, and the tag tells the items apart.
        bannerViewHolder.mImgPhoto.setOnClickListener(this);
        return bannerViewHolder;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        if (position < mDataList.size()) {
            String url = mDataList.get(position);
            if (!TextUtils.isEmpty(url)) {
                Uri coverUri = Uri.parse(url);
                // The size is scaled by the density and then truncated to int. For example, 2.75
                // gives a resize target of 440 x 236.
                FrescoUtils.showImage(coverUri, holder.mImgPhoto, (int)(160 * Constants.SCREEN_DENSITY), (int)(86 * Constants.SCREEN_DENSITY));
            } else {
                // Clears any image left on a recycled view when the URL is empty.
                holder.mImgPhoto.setImageURI((Uri) null);
            }
        } else {
            // Reached only for the appended tenth item.
            holder.mImgPhoto.setImageResource(R.drawable.ic_travels_photo_more);
        }
        // The tag is rebound on every bind so that a recycled view reports its current position.
        holder.mImgPhoto.setTag(position);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImgPhoto;

        public BannerViewHolder(View itemView) {
            super(itemView);
            mImgPhoto = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Photo);
        }
    }

}
