/*
 * Shows one row per entry of the given string list, labelled by position as a day number, and
 * reports the tapped row's string to a listener. The adapter is the click listener for every row's
 * root view. onCreateViewHolder attaches it once per holder, onBindViewHolder stores the current
 * entry as the root view's tag, and onClick reads that tag back, so a recycled row always reports
 * the entry it currently shows.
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

import java.util.List;

public class LineDayAdapter extends RecyclerView.Adapter<LineDayAdapter.DayViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Kept by reference as passed to the constructor; a null list gives zero rows.
     */
    private List<String> mDataList;
    private OnDaySelectListener mOnDaySelectListener;

    public void setOnDaySelectListener(OnDaySelectListener onDaySelectListener) {
        this.mOnDaySelectListener = onDaySelectListener;
    }

    public interface OnDaySelectListener {

        void onDaySelect(String label);
    }

    public LineDayAdapter(Context context, List<String> dateList) {
        this.mContext = context;
        this.mDataList = dateList;
    }

    @Override
    public void onClick(View v) {
        // Only the row root is registered with this listener, so clicks from any other id are
        // ignored.
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            String label = (String) v.getTag();
            if (mOnDaySelectListener != null) {
                mOnDaySelectListener.onDaySelect(label);
            }
        }
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private TextView mTvDay;

        public DayViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvDay = (TextView) itemView.findViewById(R.id.TextView_Day);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_day, parent, false);
        DayViewHolder viewHolder = new DayViewHolder(itemView);
        // Attached once per holder rather than per bind; the per-position data travels through the
        // view tag instead.
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        String data = mDataList.get(position);
        // The label comes from the position, not the entry: position 0 shows "DAY  1" and position
        // 2 shows "DAY  3", whatever string is stored.
        holder.mTvDay.setText(String.format("DAY  %d", position + 1));
        holder.mRlRootView.setTag(data);
    }
}
