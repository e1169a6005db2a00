/*
 * Shows destinations as a grid of square covers separated by group header rows, in one of two
 * modes fixed at construction. In top mode, tapping an entry opens the below page with that entry,
 * the current selection list and the line id. In the other mode, tapping toggles the entry's
 * select flag, posts a CitySelectEvent on the default EventBus and rebinds the row so its checkbox
 * follows. The view type is a layout resource id, which getItemViewType, onCreateViewHolder and
 * DestViewHolder all use to decide which views to inflate and look up.
 */
package com.lorraro.program.ui.destination.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.entity.destination.DestinationTransInfo;
import com.lorraro.program.data.event.CitySelectEvent;
import com.lorraro.program.global.Constants;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.FrescoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 国内目的地列表适配器
 */

public class DestListAdapter extends RecyclerView.Adapter<DestListAdapter.DestViewHolder> implements View.OnClickListener {

    private Context mContext;
    private boolean mIsTop = true; //top页面点击跳转，below页面多选
    private List<DestinationInfo> mDataList;   //目的地列表
    private String mLineId; //线路Id
    /**
     * Only wrapped into a DestinationTransInfo when navigating; this adapter never changes it.
     */
    private List<DestinationInfo> mSelectList; //选中的列表

    public DestListAdapter(Context context, boolean isTop) {
        this.mContext = context;
        this.mIsTop = isTop;
    }

    public void setLineId(String lineId) {
        this.mLineId = lineId;
    }

    /**
     * Keeps the caller's list reference, so select toggles made here change the caller's entries.
     */
    public void setData(List<DestinationInfo> list) {
        this.mDataList = list;
        this.notifyDataSetChanged();
    }

    public void setSelectList(List<DestinationInfo> selectList) {
        this.mSelectList = selectList;
    }

    @Override
    public int getItemViewType(int position) {
        DestinationInfo info = mDataList.get(position);
        // Layout ids double as view types, so onCreateViewHolder can inflate the type directly.
        return info.isHeader() ? R.layout.list_item_destination_header : R.layout.list_item_destination;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Returns the shown list itself, header rows included, with the entries' current select flags.
     */
    public List<DestinationInfo> getDestList() {
        return mDataList;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_Dest: //目的地跳转
                // The position comes from the tag set in onBindViewHolder and indexes mDataList.
                int postion = (int) view.getTag();
                DestinationInfo info = mDataList.get(postion);
                if (mIsTop) { //top 点击跳转下级页面below页面
                    DestinationTransInfo transInfo = new DestinationTransInfo(mSelectList);
                    UiHelper.toDestinationBelowActivity(mContext, info, transInfo, mLineId);

                } else { //below选中，发布行程post eventBus给上级页面
                    if (info.isSelect()) {
                        info.setSelect(false);
                        // The event code 2 is posted when an entry is deselected and 1 when it is
                        // selected, after the flag has been flipped.
                        EventBus.getDefault().post(new CitySelectEvent(info, 2));
                    } else {
                        info.setSelect(true);
                        EventBus.getDefault().post(new CitySelectEvent(info, 1));
                    }
                    // Rebinds just this row so its checkbox matches the new flag.
                    notifyItemChanged(postion);
                }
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
            // Three columns within the screen width minus 40dp, kept square. For example, 1080px
            // at density 3 gives (1080 − 120) / 3 = 320px.
            int width = (int) ((Constants.SCREEN_WIDTH - 40 * Constants.SCREEN_DENSITY) / 3);
            ViewGroup.LayoutParams params = viewHolder.mSimpleDraweeViewCover.getLayoutParams();
            params.width = width;
            params.height = width;
            viewHolder.mSimpleDraweeViewCover.setLayoutParams(params);

            if (!TextUtils.isEmpty(info.getImage())) {
                Uri uri = Uri.parse(info.getImage());
                // Requests a decode of density × width on each side, such as 3 × 320 = 960. The
                // cast applies to the density before the multiply, so a fractional density is
                // truncated first.
                FrescoUtils.showImage(uri, viewHolder.mSimpleDraweeViewCover, (int) Constants.SCREEN_DENSITY * width,
                        (int) Constants.SCREEN_DENSITY * width);
            } else {
                // The image is cleared so a recycled holder does not keep showing a previous
                // cover.
                viewHolder.mSimpleDraweeViewCover.setImageURI((Uri) null);
            }

            viewHolder.mTvName.setText(info.getName());

            if (mIsTop) {
                viewHolder.mImgShade.setVisibility(View.GONE);
                viewHolder.mCbSelect.setVisibility(View.GONE);
            } else {
                viewHolder.mImgShade.setVisibility(View.VISIBLE);
                // The shade shares the cover's params object, so the overlay matches the cover's
                // size.
                viewHolder.mImgShade.setLayoutParams(params);
                viewHolder.mCbSelect.setVisibility(View.VISIBLE);
                // The checkbox is set in both directions because recycled holders keep their last
                // state.
                if (info.isSelect()) {
                    viewHolder.mCbSelect.setChecked(true);
                } else {
                    viewHolder.mCbSelect.setChecked(false);
                }
            }

            viewHolder.mRlDest.setOnClickListener(this);
            viewHolder.mRlDest.setTag(postion);
        }
    }

    /**
     * One holder class serves both types; fields that belong to the other type stay null, so
     * header holders only have mTvGroupCode.
     */
    static class DestViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvGroupCode;
        private SimpleDraweeView mSimpleDraweeViewCover;
        private TextView mTvName;
        private RelativeLayout mRlDest;
        private ImageView mImgShade;
        private CheckBox mCbSelect;

        public DestViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == R.layout.list_item_destination_header) {
                mTvGroupCode = (TextView) itemView.findViewById(R.id.TextView_Group_Code);
            } else {
                mRlDest = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Dest);
                mSimpleDraweeViewCover = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Cover);
                mImgShade = (ImageView) itemView.findViewById(R.id.ImageView_Shade);
                mCbSelect = (CheckBox) itemView.findViewById(R.id.CheckBox_Select);
                mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
            }
        }
    }
}
