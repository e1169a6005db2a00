/*
 * Renders group codes as a letter index and highlights the selected one. Pressing or clicking a
 * letter calls display, which reads the code from the view's tag and reports it to the listener.
 * display then records the code as selected and rebinds every row, so only the matching letter
 * gets the highlight colour.
 */
package com.lorraro.program.ui.destination.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraro.program.R;

import java.util.List;

/**
 * @description: 目的地字母索引表
 */

public class DestIndexAdapter extends RecyclerView.Adapter<DestIndexAdapter.IndexViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<String> mDataList;
    private OnIndexClickListener mOnIndexClickListener;
    /**
     * Compared with each row's code during binding to choose between the highlight and normal
     * colours.
     */
    private String mSelectGroupCode = "";


    public DestIndexAdapter(Context context, List<String> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setOnIndexClickListener(OnIndexClickListener listener) {
        this.mOnIndexClickListener = listener;
    }

    /**
     * Selection happens on ACTION_DOWN, as soon as the finger lands. Because every event is
     * consumed, the view's own touch handling, which performs clicks, does not run for these rows.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    display(v);
                    break;
                default:
                    break;
            }
            return true;
        }
    };


    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Index:
                display(view);
                break;
            default:
                break;
        }
    }


    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_destination_index, viewGroup, false);
        IndexViewHolder viewHolder = new IndexViewHolder(itemView);
        // The click listener is attached once per holder; the touch listener and tag are applied
        // on every bind.
        viewHolder.mTvIndex.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IndexViewHolder viewHolder, int i) {
        String groupCode = mDataList.get(i);

        viewHolder.mTvIndex.setText(groupCode);
        // Only the row whose code equals mSelectGroupCode gets the highlight colour; all others
        // are reset, because recycled holders keep their old colour.
        if (groupCode.equals(mSelectGroupCode)) {
            viewHolder.mTvIndex.setTextColor(0xff41b5c6);
        } else {
            viewHolder.mTvIndex.setTextColor(0xff3e3e3e);
        }
        viewHolder.mTvIndex.setOnTouchListener(mOnTouchListener);
        // The tag carries the code that display reads, and it is reset on every bind because
        // holders are reused for other positions.
        viewHolder.mTvIndex.setTag(groupCode);
    }

    private void display(View v) {
        String groupCode = (String) v.getTag();
        if (mOnIndexClickListener != null) {
            mOnIndexClickListener.onClick(groupCode);
        }
        mSelectGroupCode = groupCode;
        // A full rebind is needed because the previously highlighted row could be at any position.
        notifyDataSetChanged();
    }

    static class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvIndex;

        public IndexViewHolder(View itemView) {
            super(itemView);
            mTvIndex = (TextView) itemView.findViewById(R.id.TextView_Index);
        }
    }

    public interface OnIndexClickListener {
        void onClick(String groupCode);
    }

}
