/*
 * Shows foreign destinations as a grid of square covers with group header rows, using its own
 * foreign layouts as view types. Tapping a cover is the only action: it opens the below page with
 * that entry, plus the selection list and line id the caller set. Each cover's tag holds the
 * DestinationInfo itself rather than a position.
 */
package com.lorraro.program.ui.destination.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.entity.destination.DestinationTransInfo;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.FrescoUtils;

import java.util.List;

/**
 * @description: 国外目的地列表
 */

public class DestListForeignAdapter extends RecyclerView.Adapter<DestListForeignAdapter.DestViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<DestinationInfo> mDataList; //目的地列表
    private String mLineId; //线路id
    /**
     * Only passed along inside a DestinationTransInfo on navigation.
     */
    private List<DestinationInfo> mSelectList;

    public DestListForeignAdapter(Context context) {
        this.mContext = context;
    }

    public void setLineId(String lineId) {
        this.mLineId = lineId;
    }

    public void setData(List<DestinationInfo> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void setSelectList(List<DestinationInfo> selectList) {
        this.mSelectList = selectList;
    }

    @Override
    public int getItemViewType(int position) {
        DestinationInfo info = mDataList.get(position);
        // Layout resource ids serve as view types, just as in onCreateViewHolder and
        // DestViewHolder.
        return info.isHeader() ? R.layout.list_item_destination_header_foreign : R.layout.list_item_destination_foreign;
    }


    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.SimpleDraweeView_Cover: //目的地跳转below
                // The tag is the entry object set during binding, so no lookup in mDataList is
                // needed.
                DestinationInfo info = (DestinationInfo) view.getTag();
                DestinationTransInfo transInfo = new DestinationTransInfo(mSelectList);
                UiHelper.toDestinationBelowActivity(mContext, info, transInfo, mLineId);

                break;
            default:
                break;
        }
    }


    @Override
    public DestViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, viewGroup, false);
        DestViewHolder viewHolder = new DestViewHolder(itemView, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DestViewHolder viewHolder, int postion) {
        DestinationInfo info = mDataList.get(postion);
        if (info.isHeader()) { //分组头
            viewHolder.mTvGroupCode.setText(info.getGroupCode());
        } else { //目的地,固定宽高
            // Three columns within the screen width minus 52dp, kept square. For example, 1080px
            // at density 3 gives (1080 − 156) / 3 = 308px.
            int width = (int) ((Constants.SCREEN_WIDTH - 52 * Constants.SCREEN_DENSITY) / 3);
            ViewGroup.LayoutParams params = viewHolder.mSimpleDraweeViewCover.getLayoutParams();
            params.width = width;
            params.height = width;
            viewHolder.mSimpleDraweeViewCover.setLayoutParams(params);

            if (!TextUtils.isEmpty(info.getImage())) {
                Uri uri = Uri.parse(info.getImage());
                // The decode size is the truncated density times width on each side, such as 3 ×
                // 308 = 924.
                FrescoUtils.showImage(uri, viewHolder.mSimpleDraweeViewCover, (int) Constants.SCREEN_DENSITY * width,
                        (int) Constants.SCREEN_DENSITY * width);
            } else {
                // The image is cleared so a recycled holder does not show a stale cover.
                viewHolder.mSimpleDraweeViewCover.setImageURI((Uri) null);
            }

            viewHolder.mTvName.setText(info.getName());

            viewHolder.mSimpleDraweeViewCover.setOnClickListener(this);
            // The listener and tag are reapplied on every bind because holders are reused for
            // different entries.
            viewHolder.mSimpleDraweeViewCover.setTag(info);
        }
    }


    /**
     * Header holders only find mTvGroupCode; the cover and name fields are set only for entry
     * layouts.
     */
    static class DestViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvGroupCode;
        private SimpleDraweeView mSimpleDraweeViewCover;
        private TextView mTvName;

        public DestViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == R.layout.list_item_destination_header_foreign) {
                mTvGroupCode = (TextView) itemView.findViewById(R.id.TextView_Group_Code);
            } else {
                mSimpleDraweeViewCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
                mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            }
        }
    }
}
