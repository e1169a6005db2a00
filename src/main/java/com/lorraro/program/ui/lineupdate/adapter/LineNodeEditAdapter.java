/*
 * Shows a line's nodes as an editable list with two row kinds: "passage" nodes as remark rows, all
 * others as numbered entries with a type icon. getItemViewType returns the layout id itself, which
 * onCreateViewHolder inflates and the holder uses to decide which views to look up. Drag
 * reordering arrives through ItemTouchHelperAdapter: onItemMove swaps entries and remembers the
 * last target, and OnSwapEnd rebinds everything and reports that target. Taps, custom-place taps,
 * deletes and swaps all go to NodeOpListener, which is called without a null check and so must be
 * set before any of them.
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

import com.daimajia.swipe.SwipeLayout;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.ui.lineupdate.callback.ItemTouchHelperAdapter;

import java.util.List;

public class LineNodeEditAdapter extends RecyclerView.Adapter<LineNodeEditAdapter.NodeViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    private List<LineDetailNode> mDataList;
    private NodeOpListener mNodeOpListener;
    /**
     * Last drop position from onItemMove, or -1 when no move has happened since the last
     * OnSwapEnd.
     */
    private int mLast = -1;

    public interface NodeOpListener {

        void onClick(int position, boolean isRemark);

        void onCustomPoiDetail(String source, String poiId);

        void onSwap(int position);

        void onDelete(int position);
    }

    public LineNodeEditAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<LineDetailNode> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setNodeOpListener(NodeOpListener nodeOpListener) {
        this.mNodeOpListener = nodeOpListener;
    }

    /**
     * 获取排完序的节点id
     */
    public String getSortedIds() {
        // Joins node ids in current list order with commas: ids 5, 9, 2 give "5,9,2", and an empty
        // list gives "". setData must have been called first.
        StringBuilder builder = new StringBuilder();
        for (LineDetailNode node : mDataList) {
            builder.append(node.getNodeId()).append(",");
        }
        String nodeSort = builder.toString();
        if (nodeSort.isEmpty()) {
            return nodeSort;
        }
        return nodeSort.substring(0, nodeSort.length() - 1);
    }

    public LineDetailNode getNodeInfo(int index) {
        return mDataList.get(index);
    }

    /**
     * Counts non-passage nodes from 0 up to and including index, giving the 1-based number shown
     * before a node's name. Example: types node, passage, node give 2 for index 2, because the
     * passage is skipped.
     */
    public int getMarkIndex(int index) {
        int count = 0;

        for (int i = 0; i <= index; i++) {
            if (!mDataList.get(i).getNodeType().equals("passage")) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        LineDetailNode node = mDataList.get(fromPosition);
        mDataList.set(fromPosition, mDataList.get(toPosition));
        mDataList.set(toPosition, node);
        mLast = toPosition;
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void OnSwapEnd() {
        // A full rebind renumbers node rows, since getMarkIndex depends on where passage rows now
        // sit.
        notifyDataSetChanged();
        // Reports only when a move happened; resetting to -1 stops a later swap end without a move
        // from reporting again.
        if (mLast != -1) {
            mNodeOpListener.onSwap(mLast);
            mLast = -1;
        }
    }

    static class NodeViewHolder extends RecyclerView.ViewHolder {

        private SwipeLayout mSwipeLayout;
        private TextView mTvDelete;

        private RelativeLayout mRlContent;
        private ImageView mImgType;
        private TextView mTvName;

        private RelativeLayout mRlRemarkView;
        private TextView mTvRemark;

        public NodeViewHolder(View itemView, int viewType) {
            super(itemView);

            mSwipeLayout = (SwipeLayout) itemView.findViewById(R.id.SwipeLayout);
            mTvDelete = (TextView) itemView.findViewById(R.id.TextView_Delete);

            // Only the views of the inflated layout are looked up, so the other group of fields
            // stays null in this holder.
            if (viewType == R.layout.list_item_edit_node) {
                mRlContent = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Content);
                mImgType = (ImageView) itemView.findViewById(R.id.ImageView_Type);
                mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);

            } else {
                mRlRemarkView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Remark_View);
                mTvRemark = (TextView) itemView.findViewById(R.id.TextView_Remark);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id as the view type lets onCreateViewHolder inflate it directly.
        return mDataList.get(position).getNodeType().equals("passage") ?
                R.layout.list_item_edit_remark : R.layout.list_item_edit_node;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        NodeViewHolder viewHolder = new NodeViewHolder(itemView, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NodeViewHolder holder, final int position) {
        final LineDetailNode data = mDataList.get(position);

        if (data.getNodeType().equals("passage")) {
            holder.mTvRemark.setText(data.getRemark());
            // Listeners are recreated on each bind and capture the position that was bound.
            holder.mRlRemarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNodeOpListener.onClick(position, true);
                }
            });

        } else {

            // An empty poi type marks a custom place: it gets the unknown icon here and, when
            // tapped, goes to onCustomPoiDetail with its source and node id instead of onClick.
            if (TextUtils.isEmpty(data.getPoiType())) {
                holder.mImgType.setImageResource(R.drawable.ic_line_unknown);
            } else {
                displayNodeType(holder.mImgType, data.getPoiType());
            }
            // For example, the third non-passage row named "X" shows "3  X".
            holder.mTvName.setText(getMarkIndex(position) + "" + "  " + data.getName());
            holder.mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(data.getPoiType())) {
                        mNodeOpListener.onCustomPoiDetail(data.getSource(), data.getNodeId());

                    } else {
                        mNodeOpListener.onClick(position, false);
                    }
                }
            });
        }

        // Delete reports only the bound position; removing the node from the list is left to the
        // listener.
        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNodeOpListener.onDelete(position);
            }
        });

        //点击其他区域隐藏
        holder.mSwipeLayout.setClickToClose(true);
    }

    private void displayNodeType(ImageView imageView, String poiType) {

        // Types other than these six leave the icon as it was.
        if ("point".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_point);

        } else if ("hotel".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_hotel);

        } else if ("eat".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_eat);

        } else if ("play".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_play);

        } else if ("buy".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_buy);

        } else if ("traffic".equals(poiType)) {
            imageView.setImageResource(R.drawable.ic_line_traffic);
        }
    }
}
