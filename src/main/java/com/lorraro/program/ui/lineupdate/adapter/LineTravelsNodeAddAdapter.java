/*
 * Shows candidate nodes to add to a travel line and marks the one whose poi id matches
 * mSelectNodeId. A tap posts a TravelsPoiSelectEvent on the default EventBus carrying the node's
 * poi id, group, source and name, so receivers subscribe to the bus rather than to the adapter.
 * setData replaces the list, while addData appends to it. Each row's node is kept as its root
 * view's tag, which lets one click listener serve all rows.
 */
package com.lorraro.program.ui.lineupdate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.event.TravelsPoiSelectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LineTravelsNodeAddAdapter extends RecyclerView.Adapter<LineTravelsNodeAddAdapter.NodeAddViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<LineDetailNode> mDataList;
    private String mSelectNodeId;

    public LineTravelsNodeAddAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not refresh the rows; the new mark appears only on the next bind, such as after
     * setData, addData or an explicit notify.
     */
    public void setSelectNodeId(String nodeId) {
        mSelectNodeId = nodeId;
    }

    public void setData(List<LineDetailNode> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Starts a list if none exists yet; a null argument only triggers a refresh. After setData,
     * entries are appended into the list that was passed there.
     */
    public void addData(List<LineDetailNode> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.RelativeLayout_Root_View) {
            // The tag is the LineDetailNode stored in onBindViewHolder, so the event describes the
            // node this row currently shows.
            LineDetailNode node = (LineDetailNode) view.getTag();
            TravelsPoiSelectEvent selectEvent = new TravelsPoiSelectEvent(node.getPoiId(),
                    node.getPoiGroup(), node.getSource(), node.getName());
            EventBus.getDefault().post(selectEvent);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public NodeAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_travels_node_add, parent, false);
        NodeAddViewHolder viewHolder = new NodeAddViewHolder(itemView);
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NodeAddViewHolder holder, int position) {
        LineDetailNode data = mDataList.get(position);
        holder.mTvName.setText(data.getName());
        if (!TextUtils.isEmpty(data.getNameRemark())) {
            holder.mTvNameMark.setVisibility(View.VISIBLE);
            holder.mTvNameMark.setText(data.getNameRemark());
        } else {
            holder.mTvNameMark.setVisibility(View.GONE);
        }
        // The selected id is compared with the node's poi id; a null or empty selection hides
        // every check mark.
        if (!TextUtils.isEmpty(mSelectNodeId) && mSelectNodeId.equals(data.getPoiId())) {
            holder.mImgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mImgSelect.setVisibility(View.GONE);
        }
        holder.mRlRootView.setTag(data);
    }

    static class NodeAddViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlRootView;
        private TextView mTvName, mTvNameMark;
        private ImageView mImgSelect;

        public NodeAddViewHolder(View itemView) {
            super(itemView);
            mRlRootView = itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvName = itemView.findViewById(R.id.TextView_Name);
            mTvNameMark = itemView.findViewById(R.id.TextView_Name_Mark);
            mImgSelect = itemView.findViewById(R.id.ImageView_Select);
        }
    }
}
