/*
 * Shows destination search results in a RecyclerView and passes a tapped result to a listener.
 * setDataList stores the given list and refreshes all rows. onCreateViewHolder inflates each row
 * and makes the adapter itself the click handler of the row's root view. onBindViewHolder fills
 * the texts and tags the root view with its DestinationInfo, and onClick reads that tag back and
 * hands it to OnSearchClickListener. When no list has been set, zero rows are shown.
 */
package com.lorraro.program.ui.destination.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;

import java.util.List;

public class DestSearchAdapter extends RecyclerView.Adapter<DestSearchAdapter.SearchViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<DestinationInfo> mDataList;
    /**
     * Receives the tapped result. It may stay null, in which case taps do nothing.
     */
    private OnSearchClickListener mOnSearchClickListener;

    public interface OnSearchClickListener {
        void onClick(DestinationInfo destinationInfo);
    }

    public DestSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<DestinationInfo> dataList) {
        // The list is kept by reference, so a later clear() empties the caller's own list as well.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        mOnSearchClickListener = onSearchClickListener;
    }

    public void clear() {
        // Does nothing while no list has been set; otherwise it empties the held list in place and
        // refreshes.
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayout_Root_View:
                // The tag is set to this row's current item in onBindViewHolder, so a recycled row
                // yields the item it now shows.
                DestinationInfo destinationInfo = (DestinationInfo) v.getTag();
                if (mOnSearchClickListener != null) {
                    mOnSearchClickListener.onClick(destinationInfo);
                }
                break;
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_destination_search, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(view);

        // 注册点击事件
        viewHolder.mRlRootView.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DestSearchAdapter.SearchViewHolder holder, int position) {
        DestinationInfo destinationInfo = mDataList.get(position);
        holder.mTvName.setText(destinationInfo.getName());
        // An empty or null remark hides the view with GONE so the row collapses. A row that has a
        // remark must set VISIBLE again, because a recycled holder may still be GONE from an
        // earlier item.
        if (!TextUtils.isEmpty(destinationInfo.getNameRemark())) {
            holder.mTvNameMark.setVisibility(View.VISIBLE);
            holder.mTvNameMark.setText(destinationInfo.getNameRemark());
        } else {
            holder.mTvNameMark.setVisibility(View.GONE);
        }
        holder.mTvCountry.setText(destinationInfo.getCountry());

        // 数据
        holder.mRlRootView.setTag(destinationInfo);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private TextView mTvName;
        private TextView mTvNameMark;
        private TextView mTvCountry;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mTvNameMark = (TextView) itemView.findViewById(R.id.TextView_Name_Mark);
            mTvCountry = (TextView) itemView.findViewById(R.id.TextView_Country);
        }
    }
}
