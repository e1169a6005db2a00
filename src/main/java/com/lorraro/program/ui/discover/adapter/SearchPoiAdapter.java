/*
 * Lists POI search results in a RecyclerView. setData replaces the list and addData appends a
 * page; both refresh every row. Each row's root view carries its SearchPoiInfo as its tag. The
 * shared onClick reads that tag and fills a POI detail URL template from it before opening the
 * page.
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
import com.lorraro.program.data.entity.discover.SearchPoiInfo;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiAdapter extends RecyclerView.Adapter<SearchPoiAdapter.SearchViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<SearchPoiInfo> mDataList;

    public SearchPoiAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SearchPoiInfo> dataList) {
        // The caller's list is kept by reference, and later addData calls append to that same
        // object. Null is allowed and yields zero rows.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addData(List<SearchPoiInfo> dataList) {
        // Creates the list on first use so that addData works before setData. Null input only
        // triggers a refresh.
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
        SearchPoiInfo searchPoiInfo = (SearchPoiInfo) v.getTag();
        // Each placeholder is replaced literally with String.replace. For example, poiId "12" and
        // group 3 give poiId=12&poiGroup=3&source=MFW.
        String url = "https://m.tripsite.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}";
        url = url.replace("{poiId}", searchPoiInfo.getPoiId());
        // Concatenating with "" turns the group value into text, so a null group would appear as
        // "null".
        url = url.replace("{poiGroup}", searchPoiInfo.getPoiGroup() + "");
        url = url.replace("{source}", "MFW");
        UiHelper.toDestinationH5Activity(mContext, url);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_poi, parent, false);
        SearchViewHolder searchViewHolder = new SearchViewHolder(view);
        // One listener serves every row, and the tag set in onBindViewHolder identifies the item.
        searchViewHolder.mRlRootView.setOnClickListener(this);
        return searchViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchPoiInfo searchPoiInfo = mDataList.get(position);
        if (!TextUtils.isEmpty(searchPoiInfo.getImage())) {
            Uri coverUri = Uri.parse(searchPoiInfo.getImage());
            holder.mImgCover.setImageURI(coverUri);
        } else {
            // Clears the image of a recycled row when the item has no image.
            holder.mImgCover.setImageURI((Uri) null);
        }
        holder.mTvName.setText(searchPoiInfo.getName());
        holder.mTvNameMark.setText(searchPoiInfo.getNameRemark());
        // The label is always blanked, so no text carries over from a recycled row.
        holder.mTvLabel.setText("");

        // The tag is replaced on every bind so that a recycled row opens its current item.
        holder.mRlRootView.setTag(searchPoiInfo);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private SimpleDraweeView mImgCover;
        private TextView mTvName;
        private TextView mTvNameMark;
        private TextView mTvLabel;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mTvNameMark = (TextView) itemView.findViewById(R.id.TextView_Name_Mark);
            mTvLabel = (TextView) itemView.findViewById(R.id.TextView_Label);
        }
    }
}
