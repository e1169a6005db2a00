/*
 * Drives a RecyclerView of line recommendation invitations. Each row pairs the signed-in user's
 * avatar and nickname, read from DataManager, with one RcmdInfo's line title, creation date and
 * remark. setData replaces the list and addData appends to it, and both redraw every row. Each
 * row's edit button carries its line id and IM group id as keyed tags. The adapter, acting as the
 * shared click listener, reads these tags to open the recommendation add page for that line.
 */
package com.lorraro.program.ui.personal.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.RcmdInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Null until data arrives, and getItemCount counts null as zero rows. setData keeps the
     * caller's list reference, which addData then appends into.
     */
    private List<RcmdInfo> mDataList;

    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgAvatar;
        private TextView mTvTitle;
        private TextView mTvDate;
        private TextView mTvContent;
        private Button mBtnEdit;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            this.mTvTitle = (TextView) itemView.findViewById(R.id.TextView_Title);
            this.mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            this.mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            this.mBtnEdit = (Button) itemView.findViewById(R.id.Button_Edit);
        }
    }

    public RecommendAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Passing null clears the list shown.
     */
    public void setData(List<RcmdInfo> dataList) {
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Creates the backing list on first use and skips a null argument, then always redraws.
     */
    public void addData(List<RcmdInfo> dataList) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            this.mDataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (mDataList != null ? mDataList.size() : 0);
    }

    @Override
    public void onClick(View v) {
        // The edit button is the only view given this listener.
        if (v.getId() == R.id.Button_Edit) {
            // String resource ids serve as tag keys for the line id and IM group id
            String lineId = (String) v.getTag(R.string.title);
            String imGroupId = (String) v.getTag(R.string.content);
            // The line id is appended as the lineId query value, and the IM group id is passed on
            // as a separate argument.
            UiHelper.toRecommendAddActivity(
                    this.mContext, "https://m.travel.example/tls/inner/web/line/rcmd/add?lineId=" + lineId, imGroupId
            );
        }
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_recommend, parent, false);
        RecommendViewHolder holder = new RecommendViewHolder(view);
        // Registered once per holder; the tags set in onBindViewHolder tell onClick which row was
        // tapped.
        holder.mBtnEdit.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        RcmdInfo info = this.mDataList.get(position);
        // The avatar and nickname come from the cached current user, so they are the same in every
        // row.
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Uri avatarUri = Uri.parse(userInfo.getAvatar());
            holder.mImgAvatar.setImageURI(avatarUri);
        } else {
            // Resets a recycled view's image when the user has no avatar, with the cast picking
            // the Uri overload.
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        // Concatenates the user's nickname, fixed text, the line title and more fixed text.
        holder.mTvTitle.setText(userInfo.getNickname() + " 邀请你推荐 " + info.getRcmdLine().getTitle() + " 线路");
        // Formats the line's creation time with a year-month-day pattern.
        holder.mTvDate.setText(DateUtil.format(info.getRcmdLine().getCreateTime(), "yyyy-MM-dd"));
        holder.mTvContent.setText(info.getRemark());
        // Both tags are rewritten on every bind, so a recycled button never keeps an earlier row's
        // ids.
        holder.mBtnEdit.setTag(R.string.title, info.getRcmdLine().getLineId());
        holder.mBtnEdit.setTag(R.string.content, info.getRcmdLine().getImGroupId());
    }
}
