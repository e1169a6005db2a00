/*
 * Lists place nodes with a cover, names, a destination path and a visit count, and lets the user
 * toggle nodes into a selection kept as LineNodeSelectEvent objects. The selection outlives data
 * changes. setData and addData both run initData, which marks each incoming node whose poi id
 * matches a selected entry, so a reloaded or extended list keeps its ticks. Toggling a row's
 * checkbox flips the node's flag, adds or removes the matching event, refreshes that row and
 * notifies OnNodeSelectListener. Tapping the cover builds a detail address from the node's poi id,
 * group and source and opens it through UiHelper.
 */
package com.lorraro.program.ui.lineupdate.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.event.LineNodeSelectEvent;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class LineNodeAddAdapter extends RecyclerView.Adapter<LineNodeAddAdapter.NodeAddViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<LineDetailNode> mDataList;
    /**
     * Selected nodes as (poiGroup, poiId) events; created in the constructor so it is never null,
     * and emptied only by clearSelectList.
     */
    private List<LineNodeSelectEvent> mNodeSelectList;
    private OnNodeSelectListener mOnNodeSelectListener;

    public void setOnNodeSelectListener(OnNodeSelectListener mOnNodeSelectListener) {
        this.mOnNodeSelectListener = mOnNodeSelectListener;
    }

    /**
     * Called after each toggle with no arguments; the receiver reads getSelectList for the current
     * state.
     */
    public interface OnNodeSelectListener {

        void nodeSelect();
    }

    public LineNodeAddAdapter(Context context) {
        this.mContext = context;
        mNodeSelectList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object, so later addData calls append into that same list.
     */
    public void setData(List<LineDetailNode> dataList) {
        mDataList = dataList;
        initData();
        notifyDataSetChanged();
    }

    public void addData(List<LineDetailNode> dataList) {
        // Creates the list on demand so addData works before any setData; a null argument still
        // re-marks and refreshes the rows.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        initData();
        notifyDataSetChanged();
    }

    /**
     * Checks every node against every selected event and only ever sets the flag to true; nodes
     * not in the selection keep the flag they arrived with. Example: selection holds poiId "A";
     * adding nodes "A" and "B" marks "A" and leaves "B" as it was.
     */
    private void initData() {

        if (mDataList != null && !mDataList.isEmpty()) {

            for (LineDetailNode node : mDataList) {

                for (LineNodeSelectEvent nodeSelect : mNodeSelectList) {

                    // The node's poi id must be non-null here, since equals is called on it.
                    if (node.getPoiId().equals(nodeSelect.getPoiId())) {
                        node.setSelect(true);
                    }
                }
            }
        }
    }

    public void clearSelectList() {
        mNodeSelectList.clear();
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see and can change the live
     * selection.
     */
    public List<LineNodeSelectEvent> getSelectList() {
        return mNodeSelectList;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.SimpleDraweeView_Cover) {
            LineDetailNode data = (LineDetailNode) v.getTag();
            // Each placeholder is replaced with a field of the node read from the cover's tag,
            // which onBindViewHolder sets to the bound node.
            String url = "https://m.travelsite.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}"
                    .replace("{poiId}", data.getPoiId())
                    .replace("{poiGroup}", data.getPoiGroup() + "")
                    .replace("{source}", data.getSource());
            UiHelper.toDestinationH5Activity(mContext, url);
        }
    }

    static class NodeAddViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mImgCover;
        private TextView mTvName;
        private TextView mTvNameMark;
        private TextView mTvLocal;
        private TextView mTvVisitCount;
        private CheckBox mCbSelect;

        public NodeAddViewHolder(View itemView) {
            super(itemView);

            mImgCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            mTvNameMark = (TextView) itemView.findViewById(R.id.TextView_Name_Mark);
            mTvLocal = (TextView) itemView.findViewById(R.id.TextView_Local);
            mTvVisitCount = (TextView) itemView.findViewById(R.id.TextView_Visit_Count);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.CheckBox_Select);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public NodeAddViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_node_add, parent, false);
        NodeAddViewHolder viewHolder = new NodeAddViewHolder(itemView);
        // Only the cover uses this click listener; selection goes through the checkbox change
        // listener attached in onBindViewHolder.
        viewHolder.mImgCover.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NodeAddViewHolder holder, int position) {
        LineDetailNode data = mDataList.get(position);

        if (!TextUtils.isEmpty(data.getImage())) {
            Uri coverUri = Uri.parse(data.getImage());
            holder.mImgCover.setImageURI(coverUri);

        } else {
            // Fallback cover for nodes with an empty or null image.
            Uri coverUri = Uri.parse("https://s.travelsite.example/static/images/img_jingdianxiangqingmorentu2x.jpg");
            holder.mImgCover.setImageURI(coverUri);
        }

        holder.mTvName.setText(data.getName());
        holder.mTvNameMark.setText(data.getNameRemark());

        List<String> locals = data.getTargetNameList();

        if (locals != null && !locals.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();

            // Each name is followed by ">" and the last one is cut off: ["A","B"] builds "A>B>"
            // and shows "A>B".
            for (String local : locals) {
                stringBuilder.append(local).append(">");
            }
            String destinationStr = stringBuilder.toString();
            holder.mTvLocal.setText(destinationStr.substring(0, destinationStr.length() - 1));
        } else {
            holder.mTvLocal.setText("");
        }

        // A zero count hides the label entirely instead of showing zero.
        if (data.getVisitCount() == 0) {
            holder.mTvVisitCount.setVisibility(View.GONE);

        } else {
            holder.mTvVisitCount.setVisibility(View.VISIBLE);
            holder.mTvVisitCount.setText(String.format("%d人去过", data.getVisitCount()));
        }

        // The checkbox look is driven by the node's select flag through its background drawable,
        // not by the checkbox's own checked state.
        if (data.isSelect()) {
            holder.mCbSelect.setBackgroundResource(R.drawable.ic_dest_added);

        } else {
            holder.mCbSelect.setBackgroundResource(R.drawable.ic_node_add_gray);
        }

        holder.mCbSelect.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The position is the tag the shared change listener reads to find which node was toggled.
        holder.mCbSelect.setTag(position);
        holder.mImgCover.setTag(data);
    }

    /**
     * Ignores isChecked and toggles on the node's flag, which keeps the flag as the single source
     * of truth. Example: an unselected node becomes selected and gains an event (poiGroup, poiId);
     * tapped again, it is cleared and an event built from the same two values is removed.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int pos = (int) buttonView.getTag();
            LineDetailNode nodeInfo = mDataList.get(pos);

            if (nodeInfo.isSelect()) {
                nodeInfo.setSelect(false);
                mNodeSelectList.remove(new LineNodeSelectEvent(nodeInfo.getPoiGroup(),
                        nodeInfo.getPoiId()));

            } else {
                nodeInfo.setSelect(true);
                mNodeSelectList.add(new LineNodeSelectEvent(nodeInfo.getPoiGroup(),
                        nodeInfo.getPoiId()));
            }

            // Rebinds just this row so its background drawable follows the new flag.
            notifyItemChanged(pos);

            // 通知选中状态已改变
            if (mOnNodeSelectListener != null) {
                mOnNodeSelectListener.nodeSelect();
            }
        }
    };
}
