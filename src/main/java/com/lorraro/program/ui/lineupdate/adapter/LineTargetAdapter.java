/*
 * Lists line destinations as numbered names and reports the zone id of the tapped one. The adapter
 * is the click listener for each row root, attached once in onCreateViewHolder. onBindViewHolder
 * stores the bound target's zone id as that view's tag, and onClick passes it to
 * OnTargetSelectListener when one is set.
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

public class LineTargetAdapter extends RecyclerView.Adapter<LineTargetAdapter.TargetViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Kept by reference from the constructor; a null list gives zero rows.
     */
    private List<LineDetailTarget> mDataList;
    private OnTargetSelectListener mOnTargetSelectListener;

    public void setOnTargetSelectListener(OnTargetSelectListener onTargetSelectListener) {
        this.mOnTargetSelectListener = onTargetSelectListener;
    }

    public interface OnTargetSelectListener {

        void onTargetSelect(String zoneId);
    }

    public LineTargetAdapter(Context context, List<LineDetailTarget> targetList) {
        this.mContext = context;
        this.mDataList = targetList;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.RelativeLayout_Root_View) {
            // The tag is refreshed in every bind, so a recycled row reports the zone id of the
            // target it shows now.
            String zoneId = (String) v.getTag();

            if (mOnTargetSelectListener != null) {
                mOnTargetSelectListener.onTargetSelect(zoneId);
            }
        }
    }

    static class TargetViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private TextView mTvTargetName;

        public TargetViewHolder(View itemView) {
            super(itemView);

            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvTargetName = (TextView) itemView.findViewById(R.id.TextView_Target);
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
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TargetViewHolder holder, int position) {
        LineDetailTarget data = mDataList.get(position);
        // Numbering follows position: position 0 named "X" shows "1  X".
        holder.mTvTargetName.setText((position + 1) + "" + "  " + data.getName());
        holder.mRlRootView.setTag(data.getZoneId());
    }
}
