/*
 * Shows a RecyclerView list of MsgInfo footprint messages, each row with the sender's avatar, an
 * underlined nickname followed by the message content, and the creation time. setData replaces the
 * backing list and addData appends to it, and both force a full rebind. onCreateViewHolder makes
 * the adapter itself the click listener for the row and the avatar. onBindViewHolder stores the
 * sender's user id as each view's tag, which onClick reads back to open either that user's page or
 * their footprint page in an H5 activity.
 */
package com.lorraro.program.ui.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.message.MsgInfo;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹消息
 */

public class TraceMsgAdapter extends RecyclerView.Adapter<TraceMsgAdapter.TraceViewHolder>implements View.OnClickListener {

    private Context mContext;
    /**
     * Null until setData or addData runs; getItemCount treats null as an empty list.
     */
    private List<MsgInfo> mDataList;

    public TraceMsgAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<MsgInfo> data) {
        // Keeps the caller's list reference, so a later addData appends into that same list
        // object.
        mDataList = data;
        notifyDataSetChanged();
    }

    public void addData(List<MsgInfo> data) {
        if (mDataList == null)
            mDataList = new ArrayList<MsgInfo>();
        if (data != null)
            mDataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // The tag is the user id set in onBindViewHolder; because every bind rewrites it, a
        // recycled holder reports the row it currently shows.
        int userId = (int)view.getTag();
        if (view.getId() == R.id.SimpleDraweeView_Avatar) {
            UiHelper.toPersonalH5Activity(mContext,"https://m.journeyapp.example/tls/open/web/user/home/" + userId);
        } else if (view.getId() == R.id.LinearLayout_Root_View) {
            UiHelper.toFootprintH5Activity(mContext , "https://m.journeyapp.example/tls/open/web/footprint/show?userId=" + userId);
        }
    }

    @Override
    public TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_trace_msg, parent, false);
        TraceViewHolder viewHolder = new TraceViewHolder(itemView);
        // Listeners are attached once per holder; per-row data travels through the view tags
        // instead.
        viewHolder.mLlRootView.setOnClickListener(this);
        viewHolder.mImgAvatar.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TraceViewHolder holder, int position) {
        MsgInfo data = mDataList.get(position);
        UserInfo userInfo = data.getCreateUser();
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Uri coverUri = Uri.parse(userInfo.getAvatar());
            holder.mImgAvatar.setImageURI(coverUri);
        } else {
            // Clears any avatar left from a previously bound row when this user has none.
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        String str = String.format("%s 添加了%s",userInfo.getNickname(),data.getContent());
        SpannableString spanStr = new SpannableString(str);
        // Underlines only the nickname prefix: for nickname "Amy" the span covers indices 0 to 3
        // exclusive, leaving the space and the content plain.
        spanStr.setSpan(new UnderlineSpan(),0,userInfo.getNickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mTvContent.setText(spanStr);
        holder.mTvTime.setText(data.getCreateTime());
        holder.mLlRootView.setTag(userInfo.getUserId());
        holder.mImgAvatar.setTag(userInfo.getUserId());
    }

    static class TraceViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlRootView;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvContent;
        private TextView mTvTime;

        private TraceViewHolder(View itemView) {
            super(itemView);
            mLlRootView = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Root_View);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mTvContent = (TextView)itemView.findViewById(R.id.TextView_Content);
            mTvTime = (TextView)itemView.findViewById(R.id.TextView_Time);
        }
    }
}
