/*
 * A RecyclerView adapter that lists resident places, each with a checkbox. Tapping a row flips
 * that item's resident flag and rebinds the row. getPoiIds joins the ids of all flagged items into
 * a comma-separated string. setData keeps the caller's list by reference, so toggles change the
 * caller's ResidentInfo objects directly.
 */
package com.lorraro.program.ui.trace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.trace.ResidentInfo;

import java.util.List;

public class ResidentAdapter extends RecyclerView.Adapter<ResidentAdapter.ResidentViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<ResidentInfo> mDataList;

    public ResidentAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ResidentInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * For example, flagged ids 3 and 7 build "3,7,", and the trailing comma is cut to give "3,7".
     * With none flagged, the result is "". setData must have been given a list first, because the
     * loop iterates mDataList.
     */
    public String getPoiIds() {
        StringBuilder sb = new StringBuilder();
        for (ResidentInfo info : mDataList) {
            if (info.isResident()) {
                sb.append(info.getPoiId()).append(",");
            }
        }
        String ids = sb.toString();
        return TextUtils.isEmpty(ids) ? "" : ids.substring(0, ids.length() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            // The tag is the adapter position stored by onBindViewHolder.
            int position = (int) v.getTag();
            ResidentInfo info = mDataList.get(position);
            if (info.isResident()) {
                info.setResident(false);
            } else {
                info.setResident(true);
            }
            // Rebinds only this row, which refreshes its checkbox from the new flag.
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public ResidentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_resident, parent, false);
        ResidentViewHolder viewHolder = new ResidentViewHolder(view);
        // Every row shares the adapter as its click listener; the row's tag identifies the item.
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ResidentViewHolder holder, int position) {
        ResidentInfo data = mDataList.get(position);
        holder.mTvName.setText(data.getPoiName());
        if (data.isResident()) {
            holder.mCbSelect.setChecked(true);
        } else {
            holder.mCbSelect.setChecked(false);
        }
        // The tag is reset on every bind because recycled holders move between positions.
        holder.mRlRootView.setTag(position);
    }

    static class ResidentViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private TextView mTvName;
        private CheckBox mCbSelect;

        public ResidentViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.CheckBox_Select);
        }
    }
}
