/*
 * Shows a RecyclerView list of TraceInfo rows in two forms, year headers and trace entries, and
 * tracks which entries are selected. setData must supply the list before setAllSelect,
 * getSelectCount or getTraceIds run, since those loop over it without a null check. Both selection
 * paths, the select-all call and the per-row checkbox listener, change the flags on the TraceInfo
 * objects themselves. Each then posts a TraceSelectEvent with the new count on the default
 * EventBus and refreshes the rows. Tapping an entry opens a web page for its poiId.
 */
package com.lorraro.program.ui.trace.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.trace.TraceInfo;
import com.lorraro.program.data.event.TraceSelectEvent;
import com.lorraro.program.ui.UiHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TraceListAdapter extends RecyclerView.Adapter<TraceListAdapter.TraceViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so selection flags written here are visible on the
     * same TraceInfo objects outside the adapter.
     */
    private List<TraceInfo> mDataList;

    public TraceListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 全选
     */
    public void setAllSelect(boolean isAllSelect) {
        // Sets the flag on every row, headers included; the posted count still only includes rows
        // that getSelectCount accepts.
        for (TraceInfo traceInfo : mDataList) {
            traceInfo.setSelect(isAllSelect);
        }
        EventBus.getDefault().post(new TraceSelectEvent(getSelectCount()));
        notifyDataSetChanged();
    }

    public void setData(List<TraceInfo> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Counts rows that are flagged selected and have a non-empty id. For example, three flagged
     * rows where one has an empty id give 2.
     */
    public int getSelectCount() {
        int count = 0;
        for (TraceInfo traceInfo : mDataList) {
            if (!TextUtils.isEmpty(traceInfo.getId()) && traceInfo.isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Joins the selected ids with commas. For ids a and b the builder holds "a,b," and the last
     * character is cut to give "a,b". With no match the string is empty and substring's end index
     * of -1 throws, so at least one selected row is expected.
     */
    public String getTraceIds() {
        StringBuilder ids = new StringBuilder();
        for (TraceInfo traceInfo : mDataList) {
            if (!TextUtils.isEmpty(traceInfo.getId()) && traceInfo.isSelect()) {
                ids.append(traceInfo.getId()).append(",");
            }
        }
        String traceIds = ids.toString();
        return traceIds.substring(0, (traceIds.length() - 1));

    }


    @Override
    public int getItemViewType(int position) {
        // Returns the layout resource itself as the view type, so onCreateViewHolder can inflate
        // it directly and TraceViewHolder can tell which views to look up.
        return mDataList.get(position).isHeader() ? R.layout.layout_trace_header : R.layout.list_item_trace;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData has supplied a list.
        return null != mDataList ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Only the entry root view gets this listener. Its tag holds the poiId set during binding,
        // which fills the URL template together with fixed poiGroup and source values.
        switch (v.getId()) {
            case R.id.LinearLayout_Root_View:
                String poiId = (String)v.getTag();
                String url = "https://m.travel.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}"
                        .replace("{poiId}",poiId).replace("{poiGroup}","0")
                        .replace("{source}","MFW");
                UiHelper.toDestinationH5Activity(mContext,url);
                break;
        }
    }

    @Override
    public TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated as is; attachToRoot is false because the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        TraceViewHolder recyclerViewHolder = new TraceViewHolder(view, viewType);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(TraceViewHolder holder, final int position) {
        TraceInfo traceInfo = mDataList.get(position);
        // Header holders only have mTvHeader looked up, and entry holders lack it, so each branch
        // touches only the fields its holder has.
        if (traceInfo.isHeader()) {
            holder.mTvHeader.setText(traceInfo.getYear());
        } else {
            if (traceInfo.isHasMonth()) {
                holder.mTvMonth.setVisibility(View.VISIBLE);
                holder.mTvMonth.setText(String.format("%s月", traceInfo.getMonth()));
            } else {
                // INVISIBLE rather than GONE keeps the month's space in the row layout when it has
                // no month to show.
                holder.mTvMonth.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(traceInfo.getImage())) {
                Uri coverUri = Uri.parse(traceInfo.getImage());
                holder.mImgCover.setImageURI(coverUri);
            } else {
                // Clearing the image stops a recycled holder from keeping the previous row's
                // cover.
                holder.mImgCover.setImageURI((Uri) null);
            }
            holder.mTvName.setText(traceInfo.getPoiName());
            // Joins the names with '>'. For [A, B] the builder holds "A>B>" and the last character
            // is dropped to give "A>B"; a null or empty list gives an empty label.
            List<String> locals = traceInfo.getParentTargetNameList();
            if (null != locals && !locals.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String local : locals) {
                    stringBuilder.append(local).append(">");
                }
                String localStr = stringBuilder.toString();
                holder.mTvLabel.setText(localStr.substring(0,(localStr.length()-1)));
            } else {
                holder.mTvLabel.setText("");
            }
            // Selection is drawn by swapping the checkbox background according to the model flag,
            // not by the box's own checked state.
            if (traceInfo.isSelect()) {
                holder.mCbSelect.setBackgroundResource(R.drawable.ic_select_active);
            } else {
                holder.mCbSelect.setBackgroundResource(R.drawable.ic_select_normal);
            }
            holder.mCbSelect.setOnCheckedChangeListener(mOnCheckedChangeListener);
            // The listener reads the row position from this tag, so it is reset on every bind to
            // match the row the reused holder now shows.
            holder.mCbSelect.setTag(position);
            holder.mLlNodeView.setOnClickListener(this);
            holder.mLlNodeView.setTag(traceInfo.getPoiId());
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Toggles the model flag of the tagged row and ignores isChecked. It then posts the
            // new count and redraws only that row so its background follows the flag.
            final int position = (int) buttonView.getTag();
            final TraceInfo traceInfo = mDataList.get(position);
            if (traceInfo.isSelect()) {
                traceInfo.setSelect(false);
            } else {
                traceInfo.setSelect(true);
            }
            EventBus.getDefault().post(new TraceSelectEvent(getSelectCount()));
            notifyItemChanged(position);
        }
    };


    /**
     * Holds only the views found in the layout for its view type; the fields that belong to the
     * other type stay null.
     */
    static class TraceViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvHeader;
        private TextView mTvMonth;
        private SimpleDraweeView mImgCover;
        private LinearLayout mLlNodeView;
        private TextView mTvName;
        private TextView mTvLabel;
        private CheckBox mCbSelect;

        public TraceViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.layout_trace_header) {
                mTvHeader = itemView.findViewById(R.id.TextView_Header);
            } else {
                mTvMonth = itemView.findViewById(R.id.TextView_Month);
                mImgCover = itemView.findViewById(R.id.SimpleDraweeView_Cover);
                mLlNodeView = itemView.findViewById(R.id.LinearLayout_Root_View);
                mTvName = itemView.findViewById(R.id.TextView_Name);
                mTvLabel = itemView.findViewById(R.id.TextView_Label);
                mCbSelect = itemView.findViewById(R.id.CheckBox_Select);
            }
        }
    }

}
