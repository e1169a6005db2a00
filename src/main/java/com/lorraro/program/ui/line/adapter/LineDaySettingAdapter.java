/*
 * Shows every node of a route as one flat list and tracks which nodes the user has ticked.
 * initData flattens the node lists of all targets in the LineDetailInfo and skips null or empty
 * lists. Tapping a row flips the node's own select flag, adds the node to mSelectList or removes
 * it, and posts a LineDayNodeSelectEvent. Callers then read getSelectList. clearSelect drops the
 * selected nodes from the display, and addData can put a node back into it.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.data.event.LineDayNodeSelectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LineDaySettingAdapter
        extends RecyclerView.Adapter<LineDaySettingAdapter.LineSettingViewHolder>
        implements View.OnClickListener {
    private Context mContext;
    private List<LineDetailNode> mDataList;
    private LineDetailInfo mDetailInfo;
    /**
     * Holds the ticked nodes in tap order and is kept in step with each node's select flag.
     */
    private List<LineDetailNode> mSelectList = new ArrayList<>();

    public LineDaySettingAdapter(Context context, LineDetailInfo detailInfo) {
        mContext = context;
        mDetailInfo = detailInfo;
        initData();
    }

    private void initData() {
        // mDataList is built as a new list, so later additions to the targets' own lists do not
        // appear here; the node objects themselves are shared.
        List<LineDetailTarget> targetList = mDetailInfo.getLineGethers();
        mDataList = new ArrayList<>();
        for (LineDetailTarget targetInfo : targetList) {
            List<LineDetailNode> nodeList = targetInfo.getList();
            if (nodeList != null && !nodeList.isEmpty()) {
                mDataList.addAll(nodeList);
            }
        }
    }

    public void addData(LineDetailNode nodeInfo) {
        mDataList.add(nodeInfo);
        // A node that arrives already selected also joins the selection, unless it is already in
        // it, so it is never listed twice.
        if (nodeInfo.isSelect() && !mSelectList.contains(nodeInfo)) {
            mSelectList.add(nodeInfo);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        LineDetailNode nodeInfo = (LineDetailNode) v.getTag();
        // The select flag lives on the node object, so it survives rebinding and is seen by any
        // other holder of the same node.
        if (nodeInfo.isSelect()) {
            nodeInfo.setSelect(false);
            mSelectList.remove(nodeInfo);
        } else {
            nodeInfo.setSelect(true);
            mSelectList.add(nodeInfo);
        }
        notifyDataSetChanged();
        // The event carries no payload; the current selection is read through getSelectList.
        LineDayNodeSelectEvent selectEvent = new LineDayNodeSelectEvent();
        EventBus.getDefault().post(selectEvent);
    }

    /**
     * Returns the field itself rather than a copy, so clearSelect also empties a list that a
     * caller got earlier.
     */
    public List<LineDetailNode> getSelectList() {
        return mSelectList;
    }

    public void clearSelect() {
        // Removes each node that is still selected from the displayed list and then empties the
        // selection; the removed nodes keep their select flag set to true.
        for (LineDetailNode nodeInfo : mSelectList) {
            if (nodeInfo.isSelect()) {
                mDataList.remove(nodeInfo);
            }
        }
        mSelectList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public LineSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line_day_setting,
                parent, false);
        LineSettingViewHolder viewHolder = new LineSettingViewHolder(itemView);
        viewHolder.mRlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LineSettingViewHolder holder, int position) {
        LineDetailNode nodeInfo = mDataList.get(position);
        if (nodeInfo.getNodeType().equals("passage")) {
            holder.mTvName.setTextColor(0xffa0a0a0);
            holder.mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            holder.mTvName.setText(nodeInfo.getRemark());
        } else {
            holder.mTvName.setTextColor(0xff525252);
            holder.mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            holder.mTvName.setText(nodeInfo.getName());
        }
        // The tick icon follows the node's select flag.
        if (nodeInfo.isSelect()) {
            holder.mImgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mImgSelect.setVisibility(View.GONE);
        }
        // The tag is the node object itself, so onClick toggles exactly the node bound to this
        // row.
        holder.mRlRootView.setTag(nodeInfo);
    }

    static class LineSettingViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private TextView mTvName;
        private ImageView mImgSelect;

        public LineSettingViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mImgSelect = (ImageView) itemView.findViewById(R.id.ImageView_Select);
        }
    }
}
