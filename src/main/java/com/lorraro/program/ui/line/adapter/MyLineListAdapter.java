/*
 * RecyclerView adapter for a list of lines, where each row is either an "add" placeholder card or
 * a line card showing cover, title, destinations, departure date and a settings button. The
 * adapter itself is the single click listener for every row: binding stores a tag on each
 * clickable view (the line id or the whole entity), and onClick dispatches on the view id and
 * reads that tag back. Settings clicks go to the OnSettingClick listener if one is set, while root
 * and add clicks open other screens through UiHelper.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.LineUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLineListAdapter extends RecyclerView.Adapter<MyLineListAdapter.LineViewHolder> implements View.OnClickListener {

    private List<LineListInfo> mDataList;
    private Context mContext;
    private OnSettingClick mOnSettingClick;
    /**
     * Overwritten each time a row with destinations is bound, so it holds the joined string
     * (including its trailing "·") of whichever such row was bound most recently, not of any
     * particular line.
     */
    private String mDestinationStr;


    public MyLineListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the caller's list itself, so a later addData appends into that same list; null is
     * allowed and shows zero rows.
     */
    public void setData(List<LineListInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Creates the backing list on first use; a null argument still triggers a full refresh but
     * adds nothing.
     */
    public void addData(List<LineListInfo> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }


    public void setOnSettingClick(OnSettingClick click) {
        this.mOnSettingClick = click;
    }

    public String getDestinationStr() {
        return mDestinationStr;
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called before data arrives.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_line, parent, false);
        return new LineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        final LineListInfo entity = mDataList.get(position);
        // Placeholder entries hide the whole line card and only wire the add button.
        if (entity.isAdd()) {
            holder.mRlRootView.setVisibility(View.GONE);
            holder.mRlEmptyView.setVisibility(View.VISIBLE);
            holder.mImgAddLine.setOnClickListener(this);
        } else {
            holder.mRlRootView.setVisibility(View.VISIBLE);
            holder.mRlEmptyView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(entity.getCoverImageUrl())) {
                Uri uri = Uri.parse(entity.getCoverImageUrl());
                holder.mImgCover.setImageURI(uri);
            } else {
                // Clearing with null matters because holders are recycled; without it a row with
                // no cover would keep the previous row's image.
                holder.mImgCover.setImageURI((Uri) null);
            }

            holder.mTvLineName.setText(entity.getTitle());
            List<String> mSelectedDataList = entity.getPassDestinations();
            if (mSelectedDataList != null && !mSelectedDataList.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                // Each value gets a trailing separator, e.g. ["A","B"] builds "A·B·" and the
                // substring below drops the last character to show "A·B"; the non-empty check
                // guarantees at least one character to drop.
                for (String value : mSelectedDataList) {
                    builder.append(value).append("·");
                }
                mDestinationStr = builder.toString();
                holder.mTvTarget.setText(mDestinationStr.substring(0, mDestinationStr.length() - 1));
            } else {
                // Reset so a recycled holder does not show another line's destinations.
                holder.mTvTarget.setText("");
            }
            UserInfo owner = entity.getCreateUser();
            // The companion icon is shown only when checkAuth fails for the creator's user id.
            if (LineUtil.checkAuth(owner.getUserId())) {
                holder.mImgCompanion.setVisibility(View.GONE);
            } else {
                holder.mImgCompanion.setVisibility(View.VISIBLE);
            }
            // A departure time of 0 means no date; the settings row is hidden only when the
            // creator fails checkAuth and there is no date, so a creator who passes always sees
            // the row.
            if (!LineUtil.checkAuth(owner.getUserId()) && entity.getDepartureTime() == 0L) {
                holder.mSettingView.setVisibility(View.GONE);
            } else {
                holder.mSettingView.setVisibility(View.VISIBLE);
                if (entity.getDepartureTime() == 0L) {
                    holder.mTvDate.setVisibility(View.GONE);
                } else {
                    holder.mTvDate.setVisibility(View.VISIBLE);
                    StringBuilder sbDate = new StringBuilder();
                    // Formatted date followed by the "出发" suffix.
                    sbDate.append(DateUtil.formatCommon(entity.getDepartureTime())).append("出发");
                    holder.mTvDate.setText(sbDate.toString());
                }

                if (LineUtil.checkAuth(owner.getUserId())) {
                    holder.mBtnSetting.setVisibility(View.VISIBLE);
                    // The entity tag is what onClick casts back to LineListInfo and hands to the
                    // listener.
                    holder.mBtnSetting.setOnClickListener(MyLineListAdapter.this);
                    holder.mBtnSetting.setTag(entity);
                } else {
                    holder.mBtnSetting.setVisibility(View.GONE);
                }
            }

            holder.mRlRootView.setOnClickListener(this);
            // The root tag must be a String because onClick casts it directly to a line id.
            holder.mRlRootView.setTag(entity.getLineId());
        }
    }

    @Override
    public void onClick(View view) {
        // Ids here must match those set in list_item_my_line; the add button opens the destination
        // screen with a null argument.
        if (view.getId() == R.id.RelativeLayout_Root_View) {
            String lineId = (String) view.getTag();
            UiHelper.toLineDetailNewActivity(mContext, lineId);
        } else if (view.getId() == R.id.Button_Setting) {
            LineListInfo entity = (LineListInfo) view.getTag();
            // Without a registered listener, settings clicks are ignored.
            if (mOnSettingClick != null) {
                mOnSettingClick.settingClick(entity);
            }
        } else if (view.getId() == R.id.ImageView_Add_Line) {
            UiHelper.toDestinationTopActivity(mContext, null);
        }
    }


    /**
     * Looks up every child view once per inflated row so binding does no findViewById calls.
     */
    static class LineViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private RelativeLayout mRlEmptyView;
        private SimpleDraweeView mImgCover;
        private TextView mTvLineName;
        private TextView mTvTarget;
        private ImageView mImgCompanion;
        private RelativeLayout mSettingView;
        private TextView mTvDate;
        private Button mBtnSetting;
        private ImageView mImgAddLine;


        public LineViewHolder(View v) {
            super(v);
            mRlRootView = (RelativeLayout) v.findViewById(R.id.RelativeLayout_Root_View);
            mImgCover = (SimpleDraweeView) v.findViewById(R.id.SimpleDraweeView_Cover);
            mImgCompanion = (ImageView) v.findViewById(R.id.ImageView_Companion);
            mTvLineName = (TextView) v.findViewById(R.id.TextView_Line_Name);
            mTvTarget = (TextView) v.findViewById(R.id.TextView_Target);
            mSettingView = (RelativeLayout) v.findViewById(R.id.RelativeLayout_Setting_View);
            mTvDate = (TextView) v.findViewById(R.id.TextView_Date);
            mBtnSetting = (Button) v.findViewById(R.id.Button_Setting);
            mRlEmptyView = (RelativeLayout) v.findViewById(R.id.RelativeLayout_Empty_View);
            mImgAddLine = (ImageView) v.findViewById(R.id.ImageView_Add_Line);
        }
    }


    /**
     * Receives the entity of the row whose settings button was clicked.
     */
    public interface OnSettingClick {
        void settingClick(LineListInfo entity);
    }
}
