/*
 * Lists one day's route nodes, each with a delete button, backed by a list the caller passes in.
 * The adapter keeps that list object itself, so a delete here also shrinks the caller's list.
 * After each delete it posts a LineDayNodeDeleteEvent on the default EventBus, and the event
 * carries the removed node to any subscriber.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.event.LineDayNodeDeleteEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LineDayNodeSettingAdapter
        extends RecyclerView.Adapter<LineDayNodeSettingAdapter.LineSettingViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    private List<LineDetailNode> mDataList;

    public LineDayNodeSettingAdapter(Context context, List<LineDetailNode> list) {
        mContext = context;
        mDataList = list;

    }

    @Override
    public void onClick(View v) {
        // The node comes from the delete button's tag, which onBindViewHolder sets, so no position
        // lookup is needed.
        LineDetailNode nodeInfo = (LineDetailNode) v.getTag();
        mDataList.remove(nodeInfo);
        notifyDataSetChanged();
        LineDayNodeDeleteEvent deleteEvent = new LineDayNodeDeleteEvent(nodeInfo);
        // Posted after the local list has changed, so subscribers see the node already gone from
        // this list.
        EventBus.getDefault().post(deleteEvent);
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public LineSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line_day_node_setting
                , parent, false);
        LineSettingViewHolder viewHolder = new LineSettingViewHolder(itemView);
        // Only the delete icon has a listener; taps on the rest of the row do nothing.
        viewHolder.mImgDelete.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LineSettingViewHolder holder, int position) {
        LineDetailNode nodeInfo = mDataList.get(position);
        // Nodes of type passage show their remark in smaller grey text, and all other types show
        // their name in larger dark text. Both branches set the colour and the size because a
        // recycled view keeps the previous row's style.
        if (nodeInfo.getNodeType().equals("passage")) {
            holder.mTvName.setTextColor(0xffa0a0a0);
            holder.mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            holder.mTvName.setText(nodeInfo.getRemark());
        } else {
            holder.mTvName.setTextColor(0xff525252);
            holder.mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            holder.mTvName.setText(nodeInfo.getName());
        }
        holder.mImgDelete.setTag(nodeInfo);
    }

    static class LineSettingViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mImgDelete;

        public LineSettingViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mImgDelete = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
        }
    }
}
