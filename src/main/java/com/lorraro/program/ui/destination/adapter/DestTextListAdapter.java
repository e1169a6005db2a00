/*
 * Lays out destinations as group header rows and name cells, and posts a CountrySelectEvent on the
 * default EventBus when a name is tapped. getItemViewType returns the layout resource id itself.
 * onCreateViewHolder inflates that id directly, and DestViewHolder compares it to decide which
 * view to look up. onBindViewHolder then either fills the header's group code or sizes and fills
 * the name cell, tagging the cell with its item for onClick.
 */
package com.lorraro.program.ui.destination.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.event.CountrySelectEvent;
import com.lorraro.program.global.Constants;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DestTextListAdapter extends RecyclerView.Adapter<DestTextListAdapter.DestViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<DestinationInfo> mDataList;

    public DestTextListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<DestinationInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list reports zero items, so this runs only after setData has supplied a list.
        DestinationInfo destinationInfo = mDataList.get(position);
        // 根据不同的条件，返回不同的 viewType
        if (destinationInfo.isHeader()) {
            return R.layout.list_item_destination_text_header;
        } else {
            return R.layout.list_item_destination_text;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_Name:
                DestinationInfo info = (DestinationInfo) v.getTag();
                EventBus.getDefault().post(new CountrySelectEvent(info));
                break;
        }
    }

    @Override
    public DestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 传入 viewType
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        // The viewType is passed on so the holder looks up only the view its layout contains.
        DestViewHolder viewHolder = new DestViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DestViewHolder holder, int position) {
        DestinationInfo destinationInfo = mDataList.get(position);
        if (destinationInfo.isHeader()) {
            holder.mTvGroupCode.setText(destinationInfo.getGroupCode());
        } else {
            // 每行四项，宽度扣除 48dp 后均分
            int width = (int) ((Constants.SCREEN_WIDTH - (48.0F * Constants.SCREEN_DENSITY)) / 4.0F);
            ViewGroup.LayoutParams layoutParams = holder.mTvName.getLayoutParams();
            layoutParams.width = width;
            holder.mTvName.setLayoutParams(layoutParams);

            holder.mTvName.setText(destinationInfo.getName());

            // The listener and tag are set on every bind, so a recycled cell always reports the
            // item it now shows.
            holder.mTvName.setOnClickListener(this);
            holder.mTvName.setTag(destinationInfo);
        }
    }

    static class DestViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvGroupCode;
        private TextView mTvName;

        public DestViewHolder(View itemView, int viewType) {
            super(itemView);

            // 根据不同的 viewType 做不同的处理
            if (viewType == R.layout.list_item_destination_text_header) {
                mTvGroupCode = (TextView) itemView.findViewById(R.id.TextView_Group_Code);
            } else {
                mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            }
        }
    }
}
