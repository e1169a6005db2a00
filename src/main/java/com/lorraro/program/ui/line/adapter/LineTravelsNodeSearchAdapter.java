/*
 * Shows node search results and turns a tap into a TravelsPoiSelectEvent posted on the default
 * EventBus. The selection thus reaches whichever subscriber is registered, rather than a callback
 * held by the adapter. Each row carries its LineDetailNode as the root view's tag, which onClick
 * reads to build the event from poi id, poi group, source and name.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.event.TravelsPoiSelectEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LineTravelsNodeSearchAdapter extends RecyclerView.Adapter<LineTravelsNodeSearchAdapter.NodeSearchViewHolder> implements View.OnClickListener {
    private List<LineDetailNode> mDataList;
    private Context mContext;

    public LineTravelsNodeSearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list itself, so clear() later empties that same list.
     */
    public void setData(List<LineDetailNode> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place and refreshes; before any setData, or after setData(null),
     * it does nothing.
     */
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        LineDetailNode node = (LineDetailNode) view.getTag();
        if (view.getId() == R.id.RelativeLayout_Root_View) {
            TravelsPoiSelectEvent event = new TravelsPoiSelectEvent(node.getPoiId(), node.getPoiGroup(),node.getSource(), node.getName());
            EventBus.getDefault().post(event);
        }
    }


    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public NodeSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_travels_node_add, parent, false);
        NodeSearchViewHolder viewHolder = new NodeSearchViewHolder(itemView);
        // The root is the only view this adapter registers itself on, so clicks it receives from
        // its own rows pass the id check in onClick.
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NodeSearchViewHolder holder, int position) {
        LineDetailNode node = mDataList.get(position);
        holder.mTvName.setText(node.getName());
        // The remark view is hidden when empty and made visible again otherwise, since a recycled
        // row may have hidden it.
        if (!TextUtils.isEmpty(node.getNameRemark())) {
            holder.mTvNameMark.setVisibility(View.VISIBLE);
            holder.mTvNameMark.setText(node.getNameRemark());
        } else {
            holder.mTvNameMark.setVisibility(View.GONE);
        }
        holder.mRlRootView.setTag(node);
    }

    static class NodeSearchViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private TextView mTvName;
        private TextView mTvNameMark;

        public NodeSearchViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mTvNameMark = (TextView) itemView.findViewById(R.id.TextView_Name_Mark);
        }

    }
}
