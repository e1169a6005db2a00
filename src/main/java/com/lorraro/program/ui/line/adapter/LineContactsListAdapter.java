/*
 * Builds a contacts list for inviting people to a line, using the match result passed to
 * setMatchInfo. initData flattens the result into one list. Registered friends and members go
 * under one header, and outsiders go under a second header. Each entry's contactsType selects both
 * its layout and how it is bound. Registered rows show an add button unless the person is already
 * a line member or already selected. Tapping add passes the row position to OnAddClick, and
 * selectData marks a row as selected. getFriendIds then collects the selected people who are not
 * yet members. Tapping an outsider's invite button opens an SMS draft containing a join link for
 * the line, and tapping an avatar opens that user's web home page.
 */
package com.lorraro.program.ui.line.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lorraro.program.data.entity.account.ContactsMatchInfo;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class LineContactsListAdapter extends RecyclerView.Adapter<LineContactsListAdapter.ContactsViewHolder> implements View.OnClickListener {

    private Context mContext;
    private ContactsMatchInfo mMatchInfo;
    /**
     * Starts empty. initData appends to it without clearing, so each setMatchInfo call adds its
     * rows after any rows already present.
     */
    private List<LineMemberInfo> mDataList = new ArrayList<>();
    private OnAddClick mOnAddClick;

    /**
     * Supplies the title and line id used in the invitation text.
     */
    private LineDetailInfo mLineDetailInfo;
    /**
     * The line's current members. Anyone in this list is shown as already joined and is left out
     * of getFriendIds.
     */
    private ArrayList<LineMemberInfo> mMemberList;

    public LineContactsListAdapter(Context context, LineDetailInfo lineDetailInfo, ArrayList<LineMemberInfo> memberList) {
        this.mContext = context;
        this.mLineDetailInfo = lineDetailInfo;
        this.mMemberList = memberList;
    }

    /**
     * The match info must be non-null, because initData reads from it immediately.
     */
    public void setMatchInfo(ContactsMatchInfo matchInfo) {
        this.mMatchInfo = matchInfo;
        initData();
        notifyDataSetChanged();
    }

    // Contacts types: 1 and 4 are section headers, 2 and 3 registered users, 5 outsiders
    private void initData() {
        List<LineMemberInfo> friendList = mMatchInfo.getFriendList();
        List<LineMemberInfo> memberList = mMatchInfo.getMemberList();
        // The first section appears only when both the friend list and the member list are
        // non-null. Its header is added only when they hold at least one entry between them; for
        // example, 2 friends and 0 members give a header plus 2 rows.
        if (null != friendList && null != memberList) {
            if (friendList.size() + memberList.size() > 0) {
                mDataList.add(new LineMemberInfo(1));
            }

            if (!friendList.isEmpty()) {
                for (LineMemberInfo item : friendList) {
                    // The type is written onto the objects from the match info, so those same
                    // objects are changed in place.
                    item.setContactsType(2);
                }
                mDataList.addAll(friendList);
            }

            if (!memberList.isEmpty()) {
                for (LineMemberInfo item : memberList) {
                    item.setContactsType(3);
                }
                mDataList.addAll(memberList);
            }
        }

        // The outsider section is built independently of the first section and is skipped when its
        // list is null or empty.
        List<LineMemberInfo> outsiderList = mMatchInfo.getOutsiderList();
        if (null != outsiderList && !outsiderList.isEmpty()) {
            mDataList.add(new LineMemberInfo(4));

            for (LineMemberInfo item : outsiderList) {
                item.setContactsType(5);
            }
            mDataList.addAll(outsiderList);
        }
    }

    public void selectData(int position) {
        // The selected flag makes the bind show the disabled joined state. The whole list is then
        // redrawn, not just this row.
        mDataList.get(position).setSelect(true);
        notifyDataSetChanged();
    }

    /**
     * Returns null only when the list is empty. If no selected row qualifies, the builder stays
     * empty and the result is an empty string. For example, selected users 5 and 8, where 8 is
     * already a member, give "5".
     */
    public String getFriendIds() {
        String friendIds = null;
        if (null != mDataList && !mDataList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (LineMemberInfo item : mDataList) {
                if (item.isSelect()) {
                    if (!mMemberList.contains(item)) {
                        builder.append(item.getUserId()).append(",");
                    }
                }
            }
            friendIds = builder.toString();
            if (!TextUtils.isEmpty(friendIds)) {
                friendIds = friendIds.substring(0, friendIds.length() - 1);
            }
        }
        return friendIds;
    }

    public void setOnAddClick(OnAddClick onAddClick) {
        this.mOnAddClick = onAddClick;
    }

    @Override
    public int getItemCount() {
        return null != mDataList ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        LineMemberInfo contactsInfo = mDataList.get(position);
        // Types 1 and 4 map to the header layout, types 2 and 3 to the joined layout, and any
        // other value to the not-joined layout.
        return contactsInfo.getContactsType() != 1 && contactsInfo.getContactsType() != 4 ?
                contactsInfo.getContactsType() != 2 && contactsInfo.getContactsType() != 3 ?
                        R.layout.list_item_contacts_unjoin : R.layout.list_item_contacts_join : R.layout.list_item_contacts_header;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SimpleDraweeView_Avatar) {
            LineMemberInfo contactsInfo = (LineMemberInfo) v.getTag();
            // The target address is a fixed base URL followed by the tapped user's id.
            UiHelper.toPersonalH5Activity(mContext, "https://m.app.example/tls/open/web/user/home/" + contactsInfo.getUserId());

        } else if (v.getId() == R.id.Button_Add) {
            // The tag is the position recorded when the add button was bound.
            int position = (int) v.getTag();
            if (null != mOnAddClick) {
                mOnAddClick.onAddClick(position);
            }
        } else if (v.getId() == R.id.Button_Invite) {
            LineMemberInfo contactsInfo = (LineMemberInfo) v.getTag();

            // The signed-in user's nickname is used as the inviter's name in the message.
            UserInfo userInfo = DataManager.getInstance().getUserInfo();

            // The message combines the inviter's nickname, a fixed invitation phrase, the line
            // title in brackets, and a join link carrying the line id and action=join.
            String content = userInfo.getNickname() + "邀请您加入" + String.format("【%s】:", mLineDetailInfo.getTitle()) + "https://m.app.example/tls/open/web/line/detail?lineId=" + mLineDetailInfo.getLineId() + "&action=join";

            // An ACTION_VIEW intent with the SMS MIME type and the "address" and "sms_body" extras
            // asks an SMS app to open a draft addressed to the contact's mobile number with the
            // message filled in.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("address", contactsInfo.getMobile());
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("sms_body", content);
            mContext.startActivity(sendIntent);
        }
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        ContactsViewHolder viewHolder = new ContactsViewHolder(itemView, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        LineMemberInfo data = mDataList.get(position);
        int contactsType = data.getContactsType();
        // Types 1 and 4 are section headers, and each shows a fixed label.
        if (contactsType == 1) {
            holder.mTvLabel.setText("云途联系人");
        } else if (contactsType == 2 || contactsType == 3) {
            if (!TextUtils.isEmpty(data.getAvatar())) {
                Uri coverUri = Uri.parse(data.getAvatar());
                holder.mImgAvatar.setImageURI(coverUri);
            } else {
                holder.mImgAvatar.setImageURI((Uri) null);
            }

            holder.mTvNickname.setText(data.getNickname());
            holder.mTvSummary.setText(data.getSummary());

            // Existing members and already selected contacts both get the disabled joined label.
            // Only the remaining contacts get the enabled add button with its listener and
            // position tag. The enabled state is set in every branch because rows are reused.
            if (null != mMemberList && !mMemberList.isEmpty() && mMemberList.contains(data)) {
                holder.mBtnAdd.setText("已加入");
                holder.mBtnAdd.setEnabled(false);
            } else {
                if (data.isSelect()) {
                    holder.mBtnAdd.setText("已加入");
                    holder.mBtnAdd.setEnabled(false);
                } else {
                    holder.mBtnAdd.setText("添加");
                    holder.mBtnAdd.setEnabled(true);
                    holder.mBtnAdd.setOnClickListener(this);
                    holder.mBtnAdd.setTag(position);
                }
            }

            holder.mImgAvatar.setOnClickListener(this);
            holder.mImgAvatar.setTag(data);

        } else if (contactsType == 4) {
            holder.mTvLabel.setText("未加入云途");
        } else {
            // The first character of the nickname fills the round initial badge, and an empty
            // nickname clears the badge. The full nickname is shown beside it.
            String nickname = data.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.mTvSurname.setText(nickname.substring(0, 1));
            } else {
                holder.mTvSurname.setText("");
            }
            holder.mTvName.setText(nickname);

            holder.mBtnInvite.setOnClickListener(this);
            holder.mBtnInvite.setTag(data);
        }
    }

    static class ContactsViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvLabel, mTvSummary, mTvNickname, mTvSurname, mTvName;
        private SimpleDraweeView mImgAvatar;
        private Button mBtnAdd, mBtnInvite;

        /**
         * Only the views belonging to the inflated layout are looked up; the other fields stay
         * null.
         */
        public ContactsViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.list_item_contacts_header) {
                mTvLabel = (TextView) itemView.findViewById(R.id.TextView_Label);
            } else if (viewType == R.layout.list_item_contacts_join) {
                mImgAvatar = (SimpleDraweeView) itemView.findViewById(R.id.SimpleDraweeView_Avatar);
                mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
                mTvSummary = (TextView) itemView.findViewById(R.id.TextView_Summary);
                mBtnAdd = (Button) itemView.findViewById(R.id.Button_Add);
            } else {
                mTvSurname = (TextView) itemView.findViewById(R.id.TextView_Surname);
                mTvName = (TextView) itemView.findViewById(R.id.TextView_Name);
                mBtnInvite = (Button) itemView.findViewById(R.id.Button_Invite);
            }
        }
    }

    /**
     * Receives the adapter position of the contact whose add button was tapped.
     */
    public interface OnAddClick {
        void onAddClick(int position);
    }

}
