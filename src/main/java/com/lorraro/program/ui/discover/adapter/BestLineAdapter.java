/*
 * Shows travel lines as rows, each with a cover, title, route, creator avatar and a name line.
 * setData replaces the list and addData appends to it, and both redraw everything. Each bind
 * stores the line id and the creator's user id as keyed tags on the row's root view. The adapter
 * is the single click listener for all rows: it reads those tags back, and LineUtil.checkAuth on
 * the user id chooses between the native line detail screen and a web detail page built from the
 * line id.
 */
package com.lorraro.program.ui.discover.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class BestLineAdapter extends RecyclerView.Adapter<BestLineAdapter.LineViewHolder> implements
        View.OnClickListener {

    private Context mContext;
    private List<LineListInfo> mDataList;

    public BestLineAdapter(Context context) {
        mContext = context;
    }

    /**
     * The given list is held, not copied, so a later addData appends into that same list object.
     */
    public void setData(List<LineListInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addData(List<LineListInfo> dataList) {
        // Lets addData be called before setData; a null dataList only triggers a redraw.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayout_Root_View) {
            // Tags are keyed by resource ids because View.setTag(int, Object) requires an
            // application resource id as the key; the R.string ids serve only as keys here.
            String id = (String)v.getTag(R.string.title);
            // The Object tag stored in onBindViewHolder is cast to int, which unboxes it as an
            // Integer.
            final int fromLine = (int)v.getTag(R.string.content);
            if(LineUtil.checkAuth(fromLine))
                UiHelper.toLineDetailNewActivity(mContext, id);
            else
                UiHelper.toLineDetailH5Activity(mContext,
                        "https://m.travel.example/tls/open/web/line/detail?lineId="+id);

        }
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_discover_best_line, parent, false);
        LineViewHolder viewHolder = new LineViewHolder(itemView);

        // Registered once per holder; row data travels through tags rather than captured
        // variables, so a recycled holder needs no new listener.
        viewHolder.mLlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        LineListInfo data = mDataList.get(position);

        if (!TextUtils.isEmpty(data.getCoverImageUrl())) {
            Uri coverUri = Uri.parse(data.getCoverImageUrl());
            holder.mImgCover.setImageURI(coverUri);
        } else {
            // Clears any image left from the row this view showed before it was recycled.
            holder.mImgCover.setImageURI((Uri) null);
        }

        holder.mTvLineName.setText(data.getTitle());

        List<String> passDestinationList = data.getPassDestinations();
        if (passDestinationList != null && !passDestinationList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each destination gets a trailing "·" and the substring below cuts off the last one,
            // e.g. ["A","B"] builds "A·B·" and shows "A·B".
            for (String passDestination : passDestinationList) {
                stringBuilder.append(passDestination).append("·");
            }
            String passDestinationStr = stringBuilder.toString();
            holder.mTvTarget.setText(passDestinationStr.substring(0, passDestinationStr.length() - 1));
        } else {
            // Reset to empty so a recycled row does not keep the previous line's route.
            holder.mTvTarget.setText("");
        }

        UserInfo userInfo = data.getCreateUser();
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Uri avatarUri = Uri.parse(userInfo.getAvatar());
            holder.mImgAvatar.setImageURI(avatarUri);
        } else {
            holder.mImgAvatar.setImageURI((Uri) null);
        }

        // A departure time of 0 shows the nickname alone; otherwise the formatted time follows
        // after two spaces.
        if (data.getDepartureTime() == 0) {
            holder.mTvName.setText(String.format("%s", userInfo.getNickname()));
        } else {
            String publishTime = DateUtil.formatCommon(data.getDepartureTime());
            holder.mTvName.setText(String.format("%s  %s", userInfo.getNickname(), publishTime));
        }

        // Refreshed on every bind so the click handler always sees the line currently shown in
        // this view.
        holder.mLlRootView.setTag(R.string.title, data.getLineId());
        holder.mLlRootView.setTag(R.string.content, userInfo.getUserId());
    }

    static class LineViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlRootView;
        private SimpleDraweeView mImgCover;
        private TextView mTvLineName;
        private TextView mTvTarget;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvName;

        public LineViewHolder(View itemView) {
            super(itemView);
            mLlRootView = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Root_View);
            mImgCover = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover);
            mTvLineName = (TextView)itemView.findViewById(R.id.TextView_Line_Name);
            mTvTarget = (TextView)itemView.findViewById(R.id.TextView_Target);
            mImgAvatar = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mTvName = (TextView)itemView.findViewById(R.id.TextView_Name);
        }
    }
}
