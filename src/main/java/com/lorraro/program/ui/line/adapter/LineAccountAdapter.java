/*
 * Shows spending records grouped under date headers in a RecyclerView, where each list entry is
 * either a header row showing only a date or a record row. A record row shows a spend-type icon, a
 * "time｜nickname" label, an optional note, the amount with its unit, and a nested horizontal strip
 * of related members' avatars driven by LineAccountAvatarAdapter. The adapter is also the click
 * and long-click listener for every record row. A tap opens the edit screen when
 * LineUtil.checkAuth accepts the record owner's user id, and the detail screen otherwise; a long
 * press hands the record id to the delete listener. Nothing is shown until setData supplies a
 * list.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineAccountInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.LineUtil;

import java.util.List;

public class LineAccountAdapter extends RecyclerView.Adapter<LineAccountAdapter.AccountViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Used both to inflate rows and to start the edit or detail activity from a click.
     */
    private Context mContext;
    /**
     * Headers and records share one list, and its order is the display order. The caller's list is
     * kept as the same reference, so later changes to it only appear after another setData call.
     */
    private List<LineAccountInfo> mDataList;
    private LineAccountAdapter.OnAccountDeleteListener mOnAccountDeleteListener;

    public LineAccountAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<LineAccountInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnAccountDeleteListener(LineAccountAdapter.OnAccountDeleteListener onAccountDeleteListener) {
        this.mOnAccountDeleteListener = onAccountDeleteListener;
    }

    @Override
    public void onClick(View v) {
        // Only the root of a record row gets this listener; header rows never register one.
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            // The tag is the record most recently bound to this row, so a reused row resolves to
            // its current record rather than an earlier one.
            LineAccountInfo accountInfo = (LineAccountInfo) v.getTag();
            UserInfo userInfo = accountInfo.getUser();
            if (LineUtil.checkAuth(userInfo.getUserId())) {
                UiHelper.toLineAccountEditActivity(mContext, accountInfo);
            } else {
                UiHelper.toLineAccountDetailActivity(mContext, accountInfo);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener, a long press does nothing and returning false reports it as not
        // consumed; with a listener the long press is consumed.
        if (null != mOnAccountDeleteListener) {
            LineAccountInfo accountInfo = (LineAccountInfo) v.getTag();
            mOnAccountDeleteListener.onDelete(accountInfo.getId());
            return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is a layout resource id. onCreateViewHolder inflates it directly, and
        // the holder checks it to decide which views to look up.
        LineAccountInfo accountInfo = mDataList.get(position);
        return accountInfo.isHeader() ? R.layout.list_item_line_account_header : R.layout.list_item_line_account;
    }

    @Override
    public int getItemCount() {
        return null != mDataList ? mDataList.size() : 0;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        AccountViewHolder viewHolder = new AccountViewHolder(itemView, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        LineAccountInfo data = mDataList.get(position);
        // Header rows only have mTvDate looked up, so this branch must not touch any other holder
        // field.
        if (data.isHeader()) {
            holder.mTvDate.setText(data.getDate());
        } else {
            // The spend type is compared against five fixed strings. A value that matches none of
            // them makes no image call, so the view keeps whatever image it already had.
            if (data.getSpendType().equals("point")) {
                holder.mImgSpendType.setImageResource(R.drawable.ic_point_mini);
            } else if (data.getSpendType().equals("buy")) {
                holder.mImgSpendType.setImageResource(R.drawable.ic_buy_mini);
            } else if (data.getSpendType().equals("eat")) {
                holder.mImgSpendType.setImageResource(R.drawable.ic_eat_mini);
            } else if (data.getSpendType().equals("traffic")) {
                holder.mImgSpendType.setImageResource(R.drawable.ic_traffic_mini);
            } else if (data.getSpendType().equals("other")) {
                holder.mImgSpendType.setImageResource(R.drawable.ic_other_mini);
            }

            // For example, a spend time of 09:05 and the nickname "Ann" produce the label
            // "09:05｜Ann".
            String spendTimeStr = DateUtil.format(data.getSpendTime(), "HH:mm");
            UserInfo user = data.getUser();
            holder.mTvLabel.setText(String.format("%s｜%s", spendTimeStr, user.getNickname()));

            // A null or empty note hides the view with GONE, so it takes no space. Visibility is
            // set in both branches because a reused row may carry the previous record's state.
            if (TextUtils.isEmpty(data.getNote())) {
                holder.mTvNote.setVisibility(View.GONE);
            } else {
                holder.mTvNote.setVisibility(View.VISIBLE);
                holder.mTvNote.setText(data.getNote());
            }

            // For example, unit "$" and amount 12 produce "$ 12".
            holder.mTvAmount.setText(String.format("%s %s", data.getUnit(), String.valueOf(data.getAmount())));

            List<LineMemberInfo> memberList = data.getRelatedUserList();
            // A null or empty member list hides the whole member section rather than showing an
            // empty strip.
            if (null != memberList && !memberList.isEmpty()) {
                holder.mLlMemberView.setVisibility(View.VISIBLE);

                // Each bind builds a new layout manager and avatar adapter for the nested list, so
                // nothing from the previous record's members carries over.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.mRecyclerViewMember.setLayoutManager(layoutManager);
                LineAccountAvatarAdapter contactsAdapter = new LineAccountAvatarAdapter(mContext);
                contactsAdapter.setData(memberList);
                holder.mRecyclerViewMember.setAdapter(contactsAdapter);
            } else {
                holder.mLlMemberView.setVisibility(View.GONE);
            }

            // The listeners are registered again on every bind, and the tag is replaced so that
            // onClick and onLongClick read the record now shown.
            holder.mRlRootView.setOnClickListener(this);
            holder.mRlRootView.setOnLongClickListener(this);
            holder.mRlRootView.setTag(data);
        }
    }

    /**
     * Only the fields for this holder's view type are filled; the rest stay null.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootView;
        private ImageView mImgSpendType, mImgDivider;
        private TextView mTvDate, mTvLabel, mTvNote, mTvAmount;
        private LinearLayout mLlMemberView;
        private RecyclerView mRecyclerViewMember;

        public AccountViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.list_item_line_account_header) {
                mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            } else {
                mRlRootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
                mImgSpendType = (ImageView) itemView.findViewById(R.id.ImageView_Spend_Type);
                mTvLabel = (TextView) itemView.findViewById(R.id.TextView_Label);
                mTvNote = (TextView) itemView.findViewById(R.id.TextView_Note);
                mTvAmount = (TextView) itemView.findViewById(R.id.TextView_Amount);
                mLlMemberView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Member_View);
                mRecyclerViewMember = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Member);
                mImgDivider = (ImageView) itemView.findViewById(R.id.ImageView_Divider);
            }
        }
    }

    /**
     * Receives the id of the record that was long-pressed.
     */
    public interface OnAccountDeleteListener {
        void onDelete(String accountId);
    }

}
