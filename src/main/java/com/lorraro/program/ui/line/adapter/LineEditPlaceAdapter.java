/*
 * Shows destination search results and passes a tapped result to an OnSearchClickListener.
 * setDataList replaces the whole list and redraws it; until it is called the list is empty. Each
 * row shows the name joined with its name remark, plus the first target name. The row also carries
 * its DestinationInfo in the root view's tag, so onClick can hand the item on without a position
 * lookup.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;

import java.util.List;

/**
 * 匹配的地点列表
 */
public class LineEditPlaceAdapter
        extends RecyclerView.Adapter<LineEditPlaceAdapter.SearchViewHolder> implements View
        .OnClickListener {
    private Context mContext;
    private List<DestinationInfo> mDataList;
    private OnSearchClickListener mOnSearchClickListener;

    public LineEditPlaceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list object rather than a copy, so changes the caller makes to it appear
     * after the next refresh.
     */
    public void setDataList(List<DestinationInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnSearchClickListener(OnSearchClickListener searchClickListener) {
        mOnSearchClickListener = searchClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row root are handled, and a tap does nothing while no listener is
        // set.
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            DestinationInfo destinationInfo = (DestinationInfo) v.getTag();
            if (mOnSearchClickListener != null) {
                mOnSearchClickListener.onClick(destinationInfo);
            }
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line_edit_place,
                parent, false);
        SearchViewHolder searchViewHolder = new SearchViewHolder(itemView);
        searchViewHolder.mRlRootView.setOnClickListener(this);
        return searchViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        DestinationInfo destinationInfo = mDataList.get(position);
        // Two spaces separate the name and the remark, and trim drops the trailing spaces when the
        // remark is empty; for example, the name Rome with an empty remark shows as Rome.
        String nameStr = String.format("%s  %s", destinationInfo.getName(), destinationInfo.getNameRemark());
        holder.mTvName.setText(nameStr.trim());
        // Only the first target name is shown in the country field. An empty list clears that text.
        List<String> nameList = destinationInfo.getTargetNameList();
        if (!nameList.isEmpty()) {
            holder.mTvCountry.setText(nameList.get(0));
        } else {
            holder.mTvCountry.setText("");
        }
        holder.mRlRootView.setTag(destinationInfo);
    }

    /**
     * 搜索项的点击
     */
    public interface OnSearchClickListener {
        /**
         * Receives the DestinationInfo that is bound to the tapped row.
         */
        public void onClick(DestinationInfo destinationInfo);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private TextView mTvName;
        private TextView mTvCountry;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mTvCountry = (TextView) itemView.findViewById(R.id.TextView_Country);
        }
    }
}
