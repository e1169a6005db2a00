/*
 * Lists product search results, each showing a cover, departure place, name, up to three tags, a
 * styled price and a sales count. setData replaces the list and addData appends a page; both
 * refresh every row. Each root view stores its SearchProductInfo under the key R.string.detail.
 * onClick reads that key and opens the product detail page by product code. displayProductPrice
 * builds the price as spannable text with a red, enlarged amount.
 */
package com.lorraro.program.ui.discover.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.discover.ProductTagInfo;
import com.lorraro.program.data.entity.discover.SearchProductInfo;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.SearchViewHolder> implements
        View.OnClickListener {

    private Context mContext;
    private List<SearchProductInfo> mDataList;

    public SearchProductAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SearchProductInfo> dataList) {
        // The caller's list is kept by reference, and addData appends to it. Null yields zero
        // rows.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addData(List<SearchProductInfo> dataList) {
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
        // The key must match the one used in onBindViewHolder; the plain getTag() would not return
        // this object.
        SearchProductInfo searchProductInfo = (SearchProductInfo) v.getTag(R.string.detail);
        String url = "https://m.tripsite.example/tls/open/web/product/detail?productCode=" + searchProductInfo.getProductCode();
        UiHelper.toProductH5Activity(mContext, url);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_product, parent, false);
        SearchViewHolder searchViewHolder = new SearchViewHolder(view);
        searchViewHolder.mRlRootView.setOnClickListener(this);
        return searchViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchProductInfo productInfo = mDataList.get(position);
        if (!TextUtils.isEmpty(productInfo.getCoverImageUrl())) {
            Uri coverUri = Uri.parse(productInfo.getCoverImageUrl());
            holder.mImgCover.setImageURI(coverUri);
        } else {
            holder.mImgCover.setImageURI((Uri) null);
        }
        // Formats the departure place into the "…出发" label.
        holder.mTvStart.setText(String.format("%s出发", productInfo.getDeparturePlace()));
        holder.mTvName.setText(productInfo.getName());

        List<ProductTagInfo> tagList = productInfo.getTagList();
        if (tagList != null && !tagList.isEmpty()) {
            holder.mLlTagView.setVisibility(View.VISIBLE);
            // The cap of 3 matches the size of the holder's mTvTags array. For example, 5 tags
            // show the first 3; 2 tags fill slots 0 and 1.
            int visibleSize = tagList.size() > 3 ? 3 : tagList.size();
            for (int i = 0; i < visibleSize; i++) {
                holder.mTvTags[i].setVisibility(View.VISIBLE);
                holder.mTvTags[i].setText(tagList.get(i).getName());
            }

            // Hides slots left over from a recycled row that had more tags; with 2 tags, slot 2 is
            // hidden.
            for (int i = visibleSize; i < 3; i++) {
                holder.mTvTags[i].setVisibility(View.GONE);
            }
        } else {
            // With null or empty tags the whole tag row is hidden, so the stale slot states behind
            // it don't show.
            holder.mLlTagView.setVisibility(View.GONE);
        }

        // The price must be non-null, since displayProductPrice calls length() on it.
        displayProductPrice(holder.mTvPrice, productInfo.getMinSalePrice());
        holder.mTvSaleCount.setText(String.format("已售%d", productInfo.getSaleCount()));

        // Stored under a key rather than as the plain tag; onClick reads the same key.
        holder.mRlRootView.setTag(R.string.detail, productInfo);
    }

    /**
     * Builds "￥" + price + " 起/人". The sign at index 0 and the price at 1..len are colored red,
     * the price is also scaled 1.5x, and the suffix keeps the default style. For example, "299"
     * gives len 3, and the spans cover [0,1) and [1,4), which is "￥299".
     */
    private void displayProductPrice(TextView viewPrice, String price) {
        String temp = "￥" + price + " 起/人";
        final int len = price.length();
        SpannableStringBuilder style = new SpannableStringBuilder(temp);
        style.setSpan(new ForegroundColorSpan(0xffe73939), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xffe73939), 1, len + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new RelativeSizeSpan(1.5f), 1, len + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewPrice.setText(style);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private SimpleDraweeView mImgCover;
        private TextView mTvStart;
        private TextView mTvName;
        private LinearLayout mLlTagView;
        /**
         * Three slots, one per tag view found in the constructor; binding never shows more than
         * this.
         */
        private TextView[] mTvTags = new TextView[3];
        private TextView mTvPrice;
        private TextView mTvSaleCount;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
            mTvStart = (TextView) itemView.findViewById(R.id.TextView_Start);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mLlTagView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Tag_View);
            mTvTags[0] = (TextView) itemView.findViewById(R.id.TextView_Tag1);
            mTvTags[1] = (TextView) itemView.findViewById(R.id.TextView_Tag2);
            mTvTags[2] = (TextView) itemView.findViewById(R.id.TextView_Tag3);
            mTvPrice = (TextView) itemView.findViewById(R.id.TextView_Price);
            mTvSaleCount = (TextView) itemView.findViewById(R.id.TextView_Sale_Count);
        }
    }
}
