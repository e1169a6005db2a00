/*
 * Lists line members with avatar and nickname, and offers two actions on each row. Tapping the row
 * opens a RongIM private chat with the member, after first refreshing RongIM's cached user info
 * with the member's key, nickname and avatar. Tapping the avatar opens the member's personal page
 * through UiHelper. Both views use this adapter as their click handler and carry the row's
 * LineMemberInfo as a tag set in onBindViewHolder; onClick reads that tag back to find the member.
 */
package com.lorraro.program.ui.destination.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.UiHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TargetVisitAdapter extends RecyclerView.Adapter<TargetVisitAdapter.VisitViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<LineMemberInfo> mDataList;

    public TargetVisitAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<LineMemberInfo> dataList) {
        // Replaces the list reference without copying it. A later addData appends into this same
        // list object.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating an empty one if none was set. A null argument adds
     * nothing but still triggers a refresh.
     */
    public void addData(List<LineMemberInfo> dataList) {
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
        // Both clickable views are tagged with the same item in onBindViewHolder, so the tag is
        // read once before the views are told apart by id.
        LineMemberInfo lineMemberInfo = (LineMemberInfo) v.getTag();
        switch (v.getId()) {
            case R.id.RelativeLayout_Root_View:
                // 启动私信
                Uri uri = TextUtils.isEmpty(lineMemberInfo.getAvatar()) ? null : Uri.parse(lineMemberInfo.getAvatar());
                // The cache is updated before the chat starts. It is keyed by the member's global
                // key, which is also the chat's target id.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(lineMemberInfo.getGlobalKey(), lineMemberInfo.getNickname(), uri));
                RongIM.getInstance().startPrivateChat(mContext, lineMemberInfo.getGlobalKey(), lineMemberInfo.getNickname());
                break;
            case R.id.SimpleDraweeView_Avatar:
                // 跳转私人页面
                UiHelper.toPersonalH5Activity(mContext, "https://m.app.example/tls/open/web/user/home/" + lineMemberInfo.getUserId());
                break;
        }
    }

    @Override
    public VisitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_target_visit, parent, false);
        VisitViewHolder viewHolder = new VisitViewHolder(view);

        // 注册点击事件
        viewHolder.mRlRootView.setOnClickListener(this);
        viewHolder.mImgAvatar.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VisitViewHolder holder, int position) {
        LineMemberInfo lineMemberInfo = mDataList.get(position);
        Uri uri = TextUtils.isEmpty(lineMemberInfo.getAvatar()) ? null : Uri.parse(lineMemberInfo.getAvatar());
        // The same empty-to-null rule as in onClick applies, so each bind passes this member's
        // value even when the member has no avatar.
        holder.mImgAvatar.setImageURI(uri);
        holder.mTvNickname.setText(lineMemberInfo.getNickname());

        // 传入数据
        holder.mRlRootView.setTag(lineMemberInfo);
        holder.mImgAvatar.setTag(lineMemberInfo);
    }

    static class VisitViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private SimpleDraweeView mImgAvatar;
        private TextView mTvNickname;

        public VisitViewHolder(View itemView) {
            super(itemView);
            mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
        }
    }
}
