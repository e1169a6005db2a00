/*
 * Drives a RecyclerView of friend applications, with one row per LineMemberInfo showing avatar,
 * nickname, message and an accept control that changes with the apply status. setData replaces the
 * list and addData appends to it, and both redraw every row. The adapter itself is the click
 * listener for every row. onBindViewHolder stores the row's user id on the avatar and the whole
 * row object on the button as view tags, and onClick reads these back to open the user's web home
 * page or to pass the row to the OnAcceptClick callback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendNewAdapter extends RecyclerView.Adapter<FriendNewAdapter.FriendViewHolder> implements View.OnClickListener {

    /**
     * Used both to inflate rows and to start the page opened from an avatar click.
     */
    private Context mContext;
    /**
     * Null until setData or addData runs, and getItemCount treats null as an empty list. setData
     * keeps the given reference, so later addData calls append into that same list object.
     */
    private List<LineMemberInfo> mDataList;
    /**
     * Optional; while it is null, accept clicks are read but go nowhere.
     */
    private OnAcceptClick mOnAcceptClick;

    /**
     * Looks up the row's child views once per inflated row, so binding only sets their contents.
     */
    static class FriendViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView mImgAvatar;
        private TextView mTvNickname;
        private TextView mTvMsg;
        private RelativeLayout mRlAccept;
        private Button mBtnAccept;

        public FriendViewHolder(View itemView) {
            super(itemView);
            this.mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
            this.mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            this.mTvMsg = (TextView) itemView.findViewById(R.id.TextView_Message);
            this.mRlAccept = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Accept);
            this.mBtnAccept = (Button) itemView.findViewById(R.id.Button_Accept);
        }
    }

    /**
     * Receives the row whose accept button was tapped, taken from the button's tag.
     */
    public interface OnAcceptClick {
        void onAcceptClick(LineMemberInfo info);
    }

    public FriendNewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Passing null empties the visible list, because getItemCount then returns 0.
     */
    public void setData(List<LineMemberInfo> dataList) {
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * If no list exists yet, a new one is created first. For example, null plus three items gives
     * a three-item list, while a null argument only triggers a redraw.
     */
    public void addData(List<LineMemberInfo> dataList) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        if (dataList != null) {
            this.mDataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    public void setOnAcceptClick(OnAcceptClick onAcceptClick) {
        this.mOnAcceptClick = onAcceptClick;
    }

    @Override
    public int getItemCount() {
        return (mDataList != null ? mDataList.size() : 0);
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and the accept button get this listener in onCreateViewHolder, so any
        // other id is ignored.
        if (v.getId() == R.id.SimpleDraweeView_Avatar) {
            // Unboxes the Integer tag set in onBindViewHolder and appends it to the home-page
            // path.
            int userId = (Integer) v.getTag();
            UiHelper.toPersonalH5Activity(this.mContext, "https://m.travel.example/tls/open/web/user/home/" + userId);
        } else if (v.getId() == R.id.Button_Accept) {
            // The tag is the row object set at bind time, so the callback gets the current row
            // even after the view has been recycled.
            LineMemberInfo info = (LineMemberInfo) v.getTag();
            if (this.mOnAcceptClick != null) {
                this.mOnAcceptClick.onAcceptClick(info);
            }
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_friend_new, parent, false);
        FriendViewHolder holder = new FriendViewHolder(view);
        // The listeners are attached once per holder rather than on every bind. Per-row data
        // reaches onClick only through the tags refreshed in onBindViewHolder.
        holder.mImgAvatar.setOnClickListener(this);
        holder.mBtnAccept.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        // The position comes from RecyclerView and is below getItemCount, so the list is non-null
        // here.
        LineMemberInfo info = this.mDataList.get(position);
        if (!TextUtils.isEmpty(info.getAvatar())) {
            Uri coverUri = Uri.parse(info.getAvatar());
            holder.mImgAvatar.setImageURI(coverUri);
        } else {
            // Clears any image left from an earlier row in this recycled view. The cast selects
            // the Uri overload.
            holder.mImgAvatar.setImageURI((Uri) null);
        }
        holder.mTvNickname.setText(info.getNickname());
        holder.mTvMsg.setText(info.getMessage());
        // Only "wait" leaves the button enabled, with opaque white text on the red oval. "accept"
        // and "reject" remove the background, use a muted text color and disable the button, so
        // they cannot raise an accept click.
        if (info.getApplyStatus().equals("wait")) {
            holder.mRlAccept.setBackgroundResource(R.drawable.btn_oval_red);
            holder.mBtnAccept.setText("接受");
            holder.mBtnAccept.setTextColor(0xffffffff);
            holder.mBtnAccept.setEnabled(true);
        } else if (info.getApplyStatus().equals("accept")) {
            holder.mRlAccept.setBackgroundResource(0);
            holder.mBtnAccept.setText("已添加");
            holder.mBtnAccept.setTextColor(0xffd3d2d6);
            holder.mBtnAccept.setEnabled(false);
        } else if (info.getApplyStatus().equals("reject")) {
            holder.mRlAccept.setBackgroundResource(0);
            holder.mBtnAccept.setText("已拒绝");
            holder.mBtnAccept.setTextColor(0xffd3d2d6);
            holder.mBtnAccept.setEnabled(false);
        }
        // The tags are reset on every bind because holders are reused across positions.
        holder.mImgAvatar.setTag(Integer.valueOf(info.getUserId()));
        holder.mBtnAccept.setTag(info);
    }
}
