/*
 * Lists a line's targets as numbered names and reports the tapped row's zone id to
 * OnTargetSelectListener. The adapter itself is the click listener for every row: onBindViewHolder
 * stores each row's zone id as the root view's tag, and onClick reads it back. The list given to
 * the constructor is the only data source; no method replaces it.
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
import com.lorraro.program.data.entity.line.LineDetailTarget;

import java.util.List;

public class LineTargetRemarkAdapter extends RecyclerView.Adapter<LineTargetRemarkAdapter.TargetViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<LineDetailTarget> mDataList;
    private OnTargetSelectListener mOnTargetSelectListener;

    public LineTargetRemarkAdapter(Context context, List<LineDetailTarget> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setOnTargetSelectListener(OnTargetSelectListener onTargetSelectListener) {
        mOnTargetSelectListener = onTargetSelectListener;
    }

    @Override
    public void onClick(View view) {
        // The id check matters because the adapter is a shared listener. The tag is the String
        // zone id set in onBindViewHolder, and with no listener set, taps are ignored.
        if (view.getId() == R.id.RelativeLayout_Root_View) {
            String zoneId = (String) view.getTag();
            if (mOnTargetSelectListener != null) {
                mOnTargetSelectListener.onTargetSelect(zoneId);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public TargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_target, parent, false);
        TargetViewHolder viewHolder = new TargetViewHolder(itemView);
        // Attached once per holder; because the tag is reset on every bind, a recycled row still
        // reports the zone of the item it currently shows.
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TargetViewHolder holder, int position) {
        LineDetailTarget data = mDataList.get(position);
        // Numbers from one, so position 0 with name "X" reads "1  X".
        holder.mTvTargetName.setText((position + 1) + "  " + data.getName());
        holder.mRlRootView.setTag(data.getZoneId());
    }

    static class TargetViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private TextView mTvTargetName;

        public TargetViewHolder(View itemView) {
            super(itemView);
            mRlRootView = itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvTargetName = itemView.findViewById(R.id.TextView_Target);
        }
    }

    public interface OnTargetSelectListener {
        void onTargetSelect(String zoneId);
    }
}
