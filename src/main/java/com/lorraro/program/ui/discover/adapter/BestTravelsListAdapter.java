/*
 * Shows a discovery feed with a single header at position 0 and travel entries after it, so entry
 * n-1 sits at adapter position n. The header combines a banner area driven by a
 * DescoverBannerViewController, up to three latest travel lines in fixed slots, and a horizontal
 * strip of best banners drawn by a nested BestBannerListAdapter. Its inputs come from
 * setBannerList, setBestBannerList and setLatestLineList, which do not redraw. They must be set
 * before the header is bound, and the banner list before the header's view holder is first
 * created. The adapter is the click listener for the more-lines link, each line slot and each
 * travel row, and reads row data back from view tags.
 */
package com.lorraro.program.ui.discover.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.discover.BannerInfo;
import com.lorraro.program.data.entity.discover.BestTravelsInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.LineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:发现头遍travels列表adapter
 */
public class BestTravelsListAdapter extends RecyclerView.Adapter<BestTravelsListAdapter.TravelsViewHolder> implements
        View.OnClickListener {

    private Context mContext;
    private List<BestTravelsInfo> mDataList;
    /**
     * Created once, from the first inflated header view, and reused on every later header bind.
     */
    private DescoverBannerViewController mBannerController;
    /**
     * Read only when the banner controller is built; replacing it afterwards does not reach an
     * existing controller.
     */
    private List<BannerInfo> mBannerList;
    private List<BannerInfo> mBestBannerList;
    private List<LineListInfo> mLatestLineList;

    public BestTravelsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the travel entries; the header stays at position 0 regardless.
     */
    public void setData(List<BestTravelsInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of entries to the held list, creating the list first if none was set; a null
     * page only redraws.
     */
    public void addData(List<BestTravelsInfo> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setBannerList(List<BannerInfo> bannerList) {
        mBannerList = bannerList;
    }

    /**
     * Like the other header setters this does not redraw; the strip picks the list up on the next
     * header bind.
     */
    public void setBestBannerList(List<BannerInfo> bestBannerList){
        mBestBannerList = bestBannerList;
    }

    public void setLatestLineList(List<LineListInfo> lineList) {
        mLatestLineList = lineList;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout resource ids double as view types, so onCreateViewHolder can inflate the type
        // directly and the holder knows which views to look up.
        return position == 0 ? R.layout.layout_discover_header : R.layout.list_item_discover_best_travels;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so the count is 1 even with no data, e.g. 10 entries give 11
        // positions.
        return mDataList != null ? mDataList.size() + 1 : 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_More_Line) {
            // 跳转最新旅行计划页面
            UiHelper.toBestLineActivity(mContext);
        } else if (v.getId() == R.id.LinearLayout_Root_View) {
            // Reads back the whole BestTravelsInfo stored in onBindViewHolder, so no position
            // lookup is needed.
            BestTravelsInfo info = (BestTravelsInfo)v.getTag();
            if (info.isBelongMember()) {
                // Member entries open the native line detail screen with the extra argument 2;
                // others open a web travels page built from the line id.
                UiHelper.toLineDetailNewActivity(mContext, info.getLineId(), 2);
            } else {
                UiHelper.toTravelsDetailH5Activity(mContext,
                        "https://m.travel.example/tls/open/web/travels/detail?lineId="+info.getLineId());
            }
        } else if (v.getId() == R.id.RelativeLayout_Root_View1 || v.getId() == R.id.RelativeLayout_Root_View2 || v
                .getId() == R.id.RelativeLayout_Root_View3) {
            // Reads the line id and creator user id that the header bind stored under these
            // resource-id keys; LineUtil.checkAuth on the user id chooses between the native and
            // the web line detail.
            String id = (String)v.getTag(R.string.title);
            final int fromLine = (int)v.getTag(R.string.content);
            if(LineUtil.checkAuth(fromLine))
                UiHelper.toLineDetailNewActivity(mContext, id);
            else
                UiHelper.toLineDetailH5Activity(mContext,
                        "https://m.travel.example/tls/open/web/line/detail?lineId="+id);
        }
    }

    @Override
    public TravelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        TravelsViewHolder viewHolder = new TravelsViewHolder(itemView, viewType);

        // Built only once; any later header holder reuses the controller made from the first
        // header view.
        if (viewType == R.layout.layout_discover_header && mBannerController == null) {
            mBannerController = new DescoverBannerViewController(mContext, itemView, mBannerList);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TravelsViewHolder holder, int position) {
        if (position == 0) {
            // Relies on the controller built in onCreateViewHolder, which always runs before
            // position 0 is first bound.
            mBannerController.updateImage();

            // Set on each bind because the header holder registers no listeners when it is
            // created.
            holder.mTvMoreLine.setOnClickListener(this);

            // A missing or empty list hides the whole latest-line block.
            if (mLatestLineList == null || mLatestLineList.isEmpty()) {
                holder.mLlLineView.setVisibility(View.GONE);
            } else {
                holder.mLlLineView.setVisibility(View.VISIBLE);
                int count = mLatestLineList.size();
                // Walks all three fixed slots so unused ones get hidden, e.g. with 2 lines slots 0
                // and 1 are filled and slot 2 is GONE; lines beyond the third are never shown.
                for (int i = 0; i < 3; i++) {
                    if (i < count) {
                        holder.mRlRootViews[i].setVisibility(View.VISIBLE);
                        LineListInfo lineListInfo = mLatestLineList.get(i);

                        if (!TextUtils.isEmpty(lineListInfo.getCoverImageUrl())) {
                            Uri coverUri = Uri.parse(lineListInfo.getCoverImageUrl());
                            holder.mImgCovers[i].setImageURI(coverUri);
                        } else {
                            holder.mImgCovers[i].setImageURI((Uri)null);
                        }

                        holder.mTvLineNames[i].setText(lineListInfo.getTitle());

                        List<String> passDestinationList = lineListInfo.getPassDestinations();
                        if (passDestinationList != null && !passDestinationList.isEmpty()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String passDestination : passDestinationList) {
                                // Destinations are joined with "/" and the substring below drops
                                // the trailing one, e.g. ["A","B","C"] gives "A/B/C".
                                stringBuilder.append(passDestination).append("/");
                            }
                            String passDestinationStr = stringBuilder.toString();
                            holder.mTvTargets[i].setText(passDestinationStr.substring(0, passDestinationStr
                                    .length() - 1));
                        } else {
                            holder.mTvTargets[i].setText("");
                        }

                        UserInfo userInfo = lineListInfo.getCreateUser();
                        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                            Uri avatarUri = Uri.parse(userInfo.getAvatar());
                            holder.mImgAvatars[i].setImageURI(avatarUri);
                        } else {
                            holder.mImgAvatars[i].setImageURI((Uri)null);
                        }

                        // A departure time of 0 shows the nickname alone; otherwise the formatted
                        // time follows after two spaces.
                        if (lineListInfo.getDepartureTime() == 0) {
                            holder.mTvNames[i].setText(String.format("%s", userInfo.getNickname()));
                        } else {
                            String publishTime = DateUtil.formatCommon(lineListInfo.getDepartureTime());
                            holder.mTvNames[i].setText(String.format("%s  %s", userInfo.getNickname(), publishTime));
                        }

                        // Zero upvotes hides the like label; otherwise the count shows with its
                        // suffix, e.g. 12 becomes "12喜欢".
                        if (lineListInfo.getUpvoteCount() == 0) {
                            holder.mTvLikes[i].setVisibility(View.GONE);
                        } else {
                            holder.mTvLikes[i].setVisibility(View.VISIBLE);
                            holder.mTvLikes[i].setText(String.format("%s喜欢", String.valueOf(lineListInfo
                                    .getUpvoteCount())));
                        }
                        holder.mRlRootViews[i].setOnClickListener(this);
                        // Line id and creator user id are stored under resource-id keys, as
                        // View.setTag(int, Object) requires, and onClick reads them back.
                        holder.mRlRootViews[i].setTag(R.string.title, lineListInfo.getLineId());
                        holder.mRlRootViews[i].setTag(R.string.content, userInfo.getUserId());
                    } else {
                        // Hidden so a slot filled on an earlier bind with a longer list does not
                        // keep showing that data.
                        holder.mRlRootViews[i].setVisibility(View.GONE);
                    }
                }
            }

            // The section container and the strip are hidden together when there are no best
            // banners.
            if (mBestBannerList == null || mBestBannerList.isEmpty()) {
                holder.mLlBestBanner.setVisibility(View.GONE);
                holder.mRecyclerViewBestBanner.setVisibility(View.GONE);
            } else {
                holder.mLlBestBanner.setVisibility(View.VISIBLE);
                holder.mRecyclerViewBestBanner.setVisibility(View.VISIBLE);
                // A new horizontal layout manager and a new BestBannerListAdapter are attached on
                // every header bind, so the strip follows the current mBestBannerList.
                holder.mRecyclerViewBestBanner.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager
                        .HORIZONTAL, false));
                BestBannerListAdapter bannerAdapter = new BestBannerListAdapter(mContext);
                bannerAdapter.setData(mBestBannerList);
                holder.mRecyclerViewBestBanner.setAdapter(bannerAdapter);
            }
        } else {
            // Shifted by one because position 0 is the header.
            BestTravelsInfo data = mDataList.get(position - 1);

            if (!TextUtils.isEmpty(data.getCoverImage())) {
                Uri coverUri = Uri.parse(data.getCoverImage());
                holder.mImgCover.setImageURI(coverUri);
            } else {
                holder.mImgCover.setImageURI((Uri)null);
            }

            holder.mTvTitle.setText(data.getTitle());

            // The photo strip appears only when the entry has post images; a new
            // BestTravelsPhotoAdapter receiving the whole entry is built on each bind.
            List<String> imageList = data.getPostImageList();
            if (imageList == null || imageList.isEmpty()) {
                holder.mRecyclerViewPhoto.setVisibility(View.GONE);
            } else {
                holder.mRecyclerViewPhoto.setVisibility(View.VISIBLE);
                holder.mRecyclerViewPhoto.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager
                        .HORIZONTAL, false));
                BestTravelsPhotoAdapter photoAdapter = new BestTravelsPhotoAdapter(mContext, data);
                holder.mRecyclerViewPhoto.setAdapter(photoAdapter);
            }

            // An empty note hides its view instead of leaving a blank gap.
            if (TextUtils.isEmpty(data.getNote())) {
                holder.mTvNote.setVisibility(View.GONE);
            } else {
                holder.mTvNote.setVisibility(View.VISIBLE);
                holder.mTvNote.setText(data.getNote());
            }

            UserInfo userInfo = data.getOwnerUser();
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Uri avatarUri = Uri.parse(userInfo.getAvatar());
                holder.mImgAvatar.setImageURI(avatarUri);
            } else {
                holder.mImgAvatar.setImageURI((Uri)null);
            }

            // The start time is already text here and follows the nickname after two spaces when
            // present.
            if (TextUtils.isEmpty(data.getStartTime())) {
                holder.mTvName.setText(String.format("%s", userInfo.getNickname()));
            } else {
                holder.mTvName.setText(String.format("%s  %s", userInfo.getNickname(), data.getStartTime()));
            }

            holder.mLlRootView.setOnClickListener(this);
            // The whole entry is stored so onClick can read the membership flag and line id
            // directly.
            holder.mLlRootView.setTag(data);
        }

    }

    /**
     * Holds either header views or travel-entry views, depending on viewType; the fields of the
     * other kind stay null, so each bind branch must only touch its own set.
     */
    static class TravelsViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlRootView;
        private SimpleDraweeView mImgCover;
        private TextView mTvTitle;
        private RecyclerView mRecyclerViewPhoto;
        private TextView mTvNote;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvName;

        private TextView mTvMoreLine;
        private LinearLayout mLlLineView;
        /**
         * The three-slot arrays match the header's three line slots; index i holds the views whose
         * ids end in i+1.
         */
        private RelativeLayout[] mRlRootViews = new RelativeLayout[3];
        private SimpleDraweeView[] mImgCovers = new SimpleDraweeView[3];
        private TextView[] mTvLineNames = new TextView[3];
        private TextView[] mTvTargets = new TextView[3];
        private SimpleDraweeView[] mImgAvatars = new SimpleDraweeView[3];
        private TextView[] mTvNames = new TextView[3];
        private TextView[] mTvLikes = new TextView[3];
        private LinearLayout mLlBestBanner;
        private RecyclerView mRecyclerViewBestBanner;



        public TravelsViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == R.layout.layout_discover_header) {
                mTvMoreLine = (TextView)itemView.findViewById(R.id.TextView_More_Line);
                mLlLineView = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Line_View);
                mRlRootViews[0] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View1);
                mImgCovers[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover1);
                mTvLineNames[0] = (TextView)itemView.findViewById(R.id.TextView_Line_Name1);
                mTvTargets[0] = (TextView)itemView.findViewById(R.id.TextView_Target1);
                mImgAvatars[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar1);
                mTvNames[0] = (TextView)itemView.findViewById(R.id.TextView_Name1);
                mTvLikes[0] = (TextView)itemView.findViewById(R.id.TextView_Like1);
                mRlRootViews[1] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View2);
                mImgCovers[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover2);
                mTvLineNames[1] = (TextView)itemView.findViewById(R.id.TextView_Line_Name2);
                mTvTargets[1] = (TextView)itemView.findViewById(R.id.TextView_Target2);
                mImgAvatars[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar2);
                mTvNames[1] = (TextView)itemView.findViewById(R.id.TextView_Name2);
                mTvLikes[1] = (TextView)itemView.findViewById(R.id.TextView_Like2);
                mRlRootViews[2] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View3);
                mImgCovers[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover3);
                mTvLineNames[2] = (TextView)itemView.findViewById(R.id.TextView_Line_Name3);
                mTvTargets[2] = (TextView)itemView.findViewById(R.id.TextView_Target3);
                mImgAvatars[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar3);
                mTvNames[2] = (TextView)itemView.findViewById(R.id.TextView_Name3);
                mTvLikes[2] = (TextView)itemView.findViewById(R.id.TextView_Like3);
                mLlBestBanner = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Best_Banner);
                mRecyclerViewBestBanner = (RecyclerView)itemView.findViewById(R.id.RecyclerView_Best_Banner);
            } else {
                mLlRootView = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Root_View);
                mImgCover = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover);
                mTvTitle = (TextView)itemView.findViewById(R.id.TextView_Title);
                mRecyclerViewPhoto = (RecyclerView)itemView.findViewById(R.id.RecyclerView_Photo);
                mTvNote = (TextView)itemView.findViewById(R.id.TextView_Note);
                mImgAvatar = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar);
                mTvName = (TextView)itemView.findViewById(R.id.TextView_Name);
            }
        }
    }
}
