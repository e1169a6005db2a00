/*
 * Shows a row of selectable names for a target map, always starting with a fixed first entry added
 * in the constructor. Names from setDataList follow it. mIndex is an adapter position, one higher
 * than the index used outside: setIndex adds one, and a tap posts a TargetMapEvent with mIndex
 * minus one. The fixed entry therefore maps to -1. The default of 1 selects the first supplied
 * name.
 */
package com.lorraro.program.ui.lineupdate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.event.TargetMapEvent;
import com.lorraro.program.utils.LineUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TargetMapAdapter extends RecyclerView.Adapter<TargetMapAdapter.SelectViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<String> mDataList = new ArrayList<>();
    private int mIndex = 1;
    private String mLineType;

    public TargetMapAdapter(Context context, String lineType) {
        mContext = context;
        mLineType = lineType;
        mDataList.add("全程");
    }

    /**
     * Appends after the existing entries, so calling it twice keeps both batches behind the fixed
     * entry.
     */
    public void setDataList(List<String> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setIndex(int index) {
        // Shifts past the fixed entry: setIndex(0) highlights adapter row 1, the first supplied
        // name.
        mIndex = index + 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            // The tag is the bound position, so tapping row 3 posts index 2 with second value 2,
            // while row 0 posts -1 with 4.
            mIndex = (int) v.getTag();
            EventBus.getDefault().post(new TargetMapEvent(mIndex - 1, mIndex == 0 ? 4 : 2));
            notifyDataSetChanged();
        }
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_target_map, parent, false);
        SelectViewHolder viewHolder = new SelectViewHolder(itemView);
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        String name = mDataList.get(position);
        // Day-type lines append the position to each name after the first, so name "D" at position
        // 2 reads "D2"; the fixed entry and other line types show the name unchanged.
        if (position == 0 || !LineUtil.checkLineDay(mLineType)) {
            holder.mTvName.setText(name);
        } else {
            holder.mTvName.setText(name + position);
        }
        // Only the row at mIndex gets the highlight color, and every tap rebinds all rows, so
        // exactly one row is highlighted.
        if (position == mIndex) {
            holder.mTvName.setTextColor(0xFFFFFFFF);
        } else {
            holder.mTvName.setTextColor(0xFF525252);
        }
        holder.mRlRootView.setTag(position);
    }

    static class SelectViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private TextView mTvName;

        public SelectViewHolder(View itemView) {
            super(itemView);
            mRlRootView = itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvName = itemView.findViewById(R.id.TextView_Name);
        }
    }
}
