/*
 * Shows a line's targets as an ordered list with two modes chosen by mIsEdit. In view mode a tap
 * selects and highlights one row. In edit mode rows can be swiped open for deletion and dragged to
 * reorder. Drags swap entries in the list passed to setData, so the caller's list is reordered in
 * place. OnSwapEnd then rebinds every row and reports the final drop position once. getSortedIds
 * and getSortedDayIds turn the current order into comma-joined id strings. Every user action goes
 * through TargetOpListener, which must be set before rows can be tapped, deleted or dragged.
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
import com.lorraro.program.data.entity.line.LineDetailTarget;
import com.lorraro.program.ui.lineupdate.callback.ItemTouchHelperAdapter;
import com.lorraro.program.utils.LineUtil;

import java.util.List;

public class LineTargetEditAdapter extends RecyclerView.Adapter<LineTargetEditAdapter.TargetViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    private List<LineDetailTarget> mDataList;
    /**
     * mIndex is the highlighted row in view mode; mLast holds the latest drop position of a drag
     * in progress and is -1 when no move is waiting to be reported.
     */
    private int mIndex, mLast = -1;
    private String mLineType;
    private boolean mIsEdit;
    private TargetOpListener mTargetOpListener;

    public LineTargetEditAdapter(Context context, int index, String lineType, boolean isEdit) {
        mContext = context;
        mIndex = index;
        mLineType = lineType;
        mIsEdit = isEdit;
    }

    public void setIndex(int index) {
        mIndex = index;
        notifyDataSetChanged();
    }

    public void setEdit(boolean edit) {
        mIsEdit = edit;
        notifyDataSetChanged();
    }

    public void setData(List<LineDetailTarget> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setTargetOpListener(TargetOpListener targetOpListener) {
        mTargetOpListener = targetOpListener;
    }

    /**
     * Joins zone ids in the current row order, so after dragging C to the top of [A, B, C] this
     * returns "C,A,B"; an empty list gives "". It expects setData to have supplied a list.
     */
    public String getSortedIds() {
        StringBuilder builder = new StringBuilder();
        for (LineDetailTarget target : mDataList) {
            builder.append(target.getZoneId()).append(",");
        }
        String zoneSort = builder.toString();
        // Drop the trailing separator, if any
        return zoneSort.isEmpty() ? zoneSort : zoneSort.substring(0, zoneSort.length() - 1);
    }

    /**
     * Same as getSortedIds but with day ids, so both strings list the rows in the same order.
     */
    public String getSortedDayIds() {
        StringBuilder builder = new StringBuilder();
        for (LineDetailTarget target : mDataList) {
            builder.append(target.getDayId()).append(",");
        }
        String daySort = builder.toString();
        // Drop the trailing separator, if any
        return daySort.isEmpty() ? daySort : daySort.substring(0, daySort.length() - 1);
    }

    public LineDetailTarget getTargetInfo(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries rather than removing and reinserting, so [A, B, C] with a move
        // from 0 to 2 becomes [C, B, A] and row 1 stays put.
        LineDetailTarget target = mDataList.get(fromPosition);
        mDataList.set(fromPosition, mDataList.get(toPosition));
        mDataList.set(toPosition, target);
        mLast = toPosition;
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void OnSwapEnd() {
        // A full rebind is needed because each row's number label and the position captured by its
        // click listeners come from its adapter position, and notifyItemMoved does not rebind
        // rows.
        notifyDataSetChanged();
        // Reports only if a move happened during this drag, then resets so a drag that ends
        // without moving reports nothing.
        if (mLast != -1) {
            mTargetOpListener.onSwap(mLast);
            mLast = -1;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public TargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_edit_target, parent, false);
        TargetViewHolder viewHolder = new TargetViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TargetViewHolder holder, final int position) {
        LineDetailTarget data = mDataList.get(position);
        // Day-type lines label rows "DAY n" and show the zone-name summary; other lines show the
        // number followed by the target name and its remark. An empty summary or remark hides the
        // second text.
        if (LineUtil.checkLineDay(mLineType)) {
            holder.mTvName.setText(String.format("DAY  %d", position + 1));
            if (TextUtils.isEmpty(data.getZoneNameSort())) {
                holder.mTvNameMark.setVisibility(View.GONE);
            } else {
                holder.mTvNameMark.setVisibility(View.VISIBLE);
                holder.mTvNameMark.setText(data.getZoneNameSort());
            }
        } else {
            holder.mTvName.setText((position + 1) + "  " + data.getName());
            if (TextUtils.isEmpty(data.getNameRemark())) {
                holder.mTvNameMark.setVisibility(View.GONE);
            } else {
                holder.mTvNameMark.setVisibility(View.VISIBLE);
                holder.mTvNameMark.setText(data.getNameRemark());
            }
        }
        // Edit mode enables swiping, shows the delete and drag handles and removes the row click,
        // so tapping cannot change the selection while editing.
        if (mIsEdit) {
            holder.mTvName.setTextColor(0xFF3E3E3E);
            holder.mSwipeLayout.setSwipeEnabled(true);
            holder.mImgDelete.setVisibility(View.VISIBLE);
            holder.mImgDrag.setVisibility(View.VISIBLE);
            holder.mRlContent.setOnClickListener(null);
            // The delete icon only opens the swipe layout to reveal the delete text; the deletion
            // itself is reported from mTvDelete, using the position bound to this row.
            holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mSwipeLayout.open(true);
                }
            });
            holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTargetOpListener.onDelete(position);
                }
            });
        } else {
            if (position == mIndex) {
                holder.mTvName.setTextColor(0xFF41B5C6);
            } else {
                holder.mTvName.setTextColor(0xFF3E3E3E);
            }
            holder.mSwipeLayout.setSwipeEnabled(false);
            holder.mImgDelete.setVisibility(View.GONE);
            holder.mImgDrag.setVisibility(View.GONE);
            // Rebinding all rows after setting mIndex clears the old highlight before the listener
            // hears of the new position.
            holder.mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIndex = position;
                    notifyDataSetChanged();
                    mTargetOpListener.onClick(position);
                }
            });
        }
    }

    /**
     * Receives row positions: onDelete and onClick get the tapped row, and onSwap gets the row
     * where the finished drag ended.
     */
    public interface TargetOpListener {
        void onDelete(int position);

        void onClick(int position);

        void onSwap(int last);
    }

    static class TargetViewHolder extends RecyclerView.ViewHolder {

        private SwipeLayout mSwipeLayout;
        private TextView mTvDelete, mTvName, mTvNameMark;
        private ImageView mImgDelete, mImgDrag;
        private RelativeLayout mRlContent;

        public TargetViewHolder(View itemView) {
            super(itemView);
            mSwipeLayout = itemView.findViewById(R.id.SwipeLayout);
            mTvDelete = itemView.findViewById(R.id.TextView_Delete);
            mRlContent = itemView.findViewById(R.id.RelativeLayout_Content);
            mImgDelete = itemView.findViewById(R.id.ImageView_Delete);
            mTvName = itemView.findViewById(R.id.TextView_Name);
            mTvNameMark = itemView.findViewById(R.id.TextView_Name_Mark);
            mImgDrag = itemView.findViewById(R.id.ImageView_Drag);
        }
    }
}
