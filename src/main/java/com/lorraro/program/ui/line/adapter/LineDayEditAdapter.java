/*
 * Keeps one list of chosen route nodes for each day and shows one row per day with its 1-based
 * number and a node count. The SparseArray holds one list for each day index from 0 to
 * mDayCount-1. The constructor and addDay keep every index in that range filled, so setData,
 * getNodeIds and onBindViewHolder read the lists without null checks. Tapping a row stores its
 * index in mClickPosition and opens the node editor for that day, and a later deleteData works on
 * that remembered day.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineConventToDay;
import com.lorraro.program.data.entity.line.LineDayNodeTransInfo;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LineDayEditAdapter extends RecyclerView.Adapter<LineDayEditAdapter.LineDayViewHolder>
        implements View.OnClickListener {
    private static final String TAG = "LineDayEditAdapter";
    private Context mContext;
    /**
     * 天数
     */
    private int mDayCount;
    /**
     * 节点数据
     */
    private SparseArray<List<LineDetailNode>> mSparseArray = new SparseArray<>();
    /**
     * 当前点击的条目
     */
    private int mClickPosition = 0;

    public LineDayEditAdapter(Context context, int dayCount) {
        mContext = context;
        mDayCount = dayCount;
        // Creates an empty list for each day up front, so every index below mDayCount maps to a
        // non-null list.
        for (int i = 0; i < mDayCount; i++) {
            List<LineDetailNode> selectList = new ArrayList<>();
            mSparseArray.put(i, selectList);
        }

    }

    /**
     * 添加一行编辑器
     */
    public void addDay() {
        List<LineDetailNode> selectList = new ArrayList<>();
        // The new day takes index mDayCount before the count grows, which keeps indices
        // contiguous: with 3 days the new list goes at index 3 and the count becomes 4.
        mSparseArray.put(mDayCount, selectList);
        mDayCount++;
        notifyDataSetChanged();
    }

    public void setData(int position, List<LineDetailNode> selectList) {
        List<LineDetailNode> list = mSparseArray.get(position);
        // Appends to the day's existing nodes instead of replacing them, so passing the same list
        // twice adds its nodes twice.
        for (LineDetailNode nodeInfo : selectList) {
            list.add(nodeInfo);
        }
        mSparseArray.put(position, list);
        notifyDataSetChanged();
    }

    /**
     * 删除节点
     */
    public void deleteData(LineDetailNode nodeInfo) {
        // Uses the day that was last tapped in onClick, so the node must belong to that day;
        // before any tap this is day 0.
        List<LineDetailNode> list = mSparseArray.get(mClickPosition);
        list.remove(nodeInfo);
        mSparseArray.put(mClickPosition, list);
        notifyDataSetChanged();
    }

    /**
     * Collects the node ids of one day in list order and wraps them for the caller.
     */
    public LineConventToDay getNodeIds(int position) {
        List<LineDetailNode> list = mSparseArray.get(position);
        List<String> nodeIds = new ArrayList<>();
        for (LineDetailNode nodeInfo : list) {
            nodeIds.add(nodeInfo.getNodeId());
        }
        return new LineConventToDay(nodeIds);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        mClickPosition = position;
        List<LineDetailNode> selectList = mSparseArray.get(position);
        // A day with no nodes opens nothing; a toast asks the user to add places first.
        if (selectList.isEmpty()) {
            ToastUtil.showToast(mContext, "请添加地点");
            return;
        }
        // The editor gets the 1-based day number, which matches the label in the row, together
        // with the day's own list object.
        LineDayNodeTransInfo transInfo = new LineDayNodeTransInfo(position + 1, selectList)
                ;
        UiHelper.toLineEditDayNodeActivity(mContext, transInfo);
    }

    @Override
    public int getItemCount() {
        return mDayCount;
    }

    @Override
    public LineDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_line_day, parent, false);
        LineDayViewHolder lineDayViewHolder = new LineDayViewHolder(itemView);
        // One listener serves every row; the row index travels in the view tag that is set during
        // binding.
        lineDayViewHolder.mLlRootView.setOnClickListener(this);
        return lineDayViewHolder;
    }

    @Override
    public void onBindViewHolder(LineDayViewHolder holder, int position) {
        holder.mTvNumber.setText(String.valueOf(position + 1));
        // The count label is hidden for an empty day and otherwise shows how many nodes that day
        // holds.
        if (mSparseArray.get(position).isEmpty()) {
            holder.mTvCount.setVisibility(View.GONE);
        } else {
            holder.mTvCount.setVisibility(View.VISIBLE);
            holder.mTvCount.setText(String.valueOf(mSparseArray.get(position).size()));
        }
        // The tag is reset on every bind, so a recycled view that moves to another position
        // reports its new index.
        holder.mLlRootView.setTag(position);
    }

    static class LineDayViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlRootView;
        private TextView mTvNumber;
        private TextView mTvCount;

        public LineDayViewHolder(View itemView) {
            super(itemView);
            mLlRootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
            mTvNumber = (TextView) itemView.findViewById(R.id.TextView_Number);
            mTvCount = (TextView) itemView.findViewById(R.id.TextView_Count);
        }
    }
}
