/*
 * Holds the destinations the user has picked and removes one when its row is tapped. addData
 * appends to the list, creating it if none was set, and setDataList replaces it; each one is
 * followed by a full refresh. getSelectList returns the same list object that the adapter renders.
 * A tap on a row's root view removes that item and then posts a CitySelectEvent for it on the
 * default EventBus.
 */
package com.lorraro.program.ui.destination.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.event.CitySelectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DestSelectAdapter extends RecyclerView.Adapter<DestSelectAdapter.SelectViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<DestinationInfo> mDataList;

    public DestSelectAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<DestinationInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addData(DestinationInfo destinationInfo) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(destinationInfo);
        notifyDataSetChanged();
    }

    public void deleteData(DestinationInfo destinationInfo) {
        // List.remove matches by equals and removes only the first match. An item that is not in
        // the list leaves it unchanged, and the refresh still runs.
        mDataList.remove(destinationInfo);
        notifyDataSetChanged();
    }

    public List<DestinationInfo> getSelectList() {
        // Returns the live list rather than a copy, so changes the caller makes appear in the
        // adapter after the next refresh.
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_Root_View:
                // Reads back the item tagged onto this row in onBindViewHolder. The item is
                // deleted before the event is posted, so the list no longer holds it when the
                // event goes out.
                DestinationInfo destinationInfo = (DestinationInfo) v.getTag();
                deleteData(destinationInfo);
                EventBus.getDefault().post(new CitySelectEvent(destinationInfo, 3));
                break;
        }
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_destination_select, parent, false);
        SelectViewHolder viewHolder = new SelectViewHolder(view);

        // 注册点击事件
        viewHolder.mLlRootView.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        DestinationInfo destinationInfo = mDataList.get(position);
        holder.mTvName.setText(destinationInfo.getName());

        // 数据
        holder.mLlRootView.setTag(destinationInfo);
    }

    static class SelectViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlRootView;
        private TextView mTvName;

        public SelectViewHolder(View itemView) {
            super(itemView);
            mLlRootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
            mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
        }
    }
}
