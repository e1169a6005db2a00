/*
 * Builds a sectioned contact list from a ContactsMatchInfo: a header over contacts who already use
 * the app, then friends, then members who can be added, and a second header over contacts who can
 * be invited. Each row is a LineMemberInfo tagged with a contactsType code (1 and 4 for the two
 * headers, 2 friend, 3 member, 5 outsider). That code picks the layout, which serves both as the
 * view type and as the resource to inflate. Buttons and avatars carry their row data as the view
 * tag, so the single onClick reads the contact from the clicked view.
 */
package com.lorraro.program.ui.personal.adapter;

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
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ContactsViewHolder> implements View.OnClickListener {
    private ContactsMatchInfo mMatchInfo;

    private List<LineMemberInfo> mDataList = new ArrayList<>();

    private Context mContext;
    /**
     * Optional invite link appended to the SMS text; when it is empty, a fixed site address is
     * used instead.
     */
    private String mShortUrl;

    public ContactsListAdapter(Context context, String shortUrl) {
        this.mContext = context;
        this.mShortUrl = shortUrl;
    }

    /**
     * matchInfo must not be null, because initData reads its lists directly.
     */
    public void setMatchInfo(ContactsMatchInfo matchInfo) {
        this.mMatchInfo = matchInfo;

        initData();


        this.notifyDataSetChanged();
    }

    private void initData() {
        //好友、成员、非好友
        List<LineMemberInfo> friendList = mMatchInfo.getFriendList();
        List<LineMemberInfo> memberList = mMatchInfo.getMemberList();
        // The joined header and both joined sections are built only when the friend list and the
        // member list are both non-null; if either is null, none of them appears.
        if (null != friendList && null != memberList) {
            // Example: 2 friends, 0 members and 3 outsiders give header(1), two friend rows,
            // header(4) and three outsider rows, seven rows in all.
            if (friendList.size() + memberList.size() > 0) {//需要显示头
                mDataList.add(new LineMemberInfo(1));
            }

            if (!friendList.isEmpty()) {
                for (LineMemberInfo info : friendList) {
                    // The type code is written onto the caller's own objects, because the lists
                    // are added by reference.
                    info.setContactsType(2);
                }

                mDataList.addAll(friendList);
            }

            if (!memberList.isEmpty()) {
                for (LineMemberInfo info : memberList) {
                    info.setContactsType(3);
                }

                mDataList.addAll(memberList);
            }
        }

        List<LineMemberInfo> outsiderList = mMatchInfo.getOutsiderList();
        if (null != outsiderList && !outsiderList.isEmpty()) {
            mDataList.add(new LineMemberInfo(4));

            for (LineMemberInfo info : outsiderList) {
                info.setContactsType(5);
            }

            mDataList.addAll(outsiderList);
        }
    }

    @Override
    public int getItemCount() {
        return null != mDataList ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        LineMemberInfo memberInfo = mDataList.get(position);
        // The layout resource id serves as the view type, so onCreateViewHolder can inflate it
        // directly; any code other than 1 to 4 gets the invite layout.
        if (memberInfo.getContactsType() == 1 || memberInfo.getContactsType() == 4) {
            return R.layout.list_item_contacts_header;
        } else if (memberInfo.getContactsType() == 2 || memberInfo.getContactsType() == 3) {
            return R.layout.list_item_contacts_join;
        } else {
            return R.layout.list_item_contacts_unjoin;
        }
    }

    @Override
    public void onClick(View view) {
        LineMemberInfo contacts = (LineMemberInfo) view.getTag();
        if (view.getId() == R.id.SimpleDraweeView_Avatar) {
            // The profile page address is a fixed base followed by the numeric user id.
            String citeUrl = "https://m.yunyou.example/tls/open/web/user/home/" + contacts.getUserId();
            UiHelper.toPersonalH5Activity(mContext, citeUrl);
        } else if (view.getId() == R.id.Button_Add) {
            UiHelper.toFriendApplyActivity(mContext, String.valueOf(contacts.getUserId()));
        } else if (view.getId() == R.id.Button_Invite) {
            // The invite text starts with the logged-in user's nickname, so DataManager must hold
            // user info at this point.
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            String inviteStr = userInfo.getNickname() + "邀请你加入云游，旅行生活，有它就够了。";

            inviteStr += !TextUtils.isEmpty(mShortUrl) ? mShortUrl : "http://www.yunyou.example";

            // Opens the SMS composer with the contact's mobile number filled in as the recipient
            // and the invite text as the body, through the "address" and "sms_body" extras.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("address", contacts.getMobile());
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("sms_body", inviteStr);
            mContext.startActivity(sendIntent);
        }
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent (not attached), so layout params on the item root apply.
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);

        ContactsViewHolder viewHolder = new ContactsViewHolder(itemView, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        LineMemberInfo data = mDataList.get(position);

        int contactsType = data.getContactsType();
        if (contactsType == 1) {
            holder.mTvLabel.setText("已加入云游");
        } else if (contactsType == 2 || contactsType == 3) {
            if (!TextUtils.isEmpty(data.getAvatar())) {
                Uri uri = Uri.parse(data.getAvatar());
                holder.mImgAvatar.setImageURI(uri);
            } else {
                holder.mImgAvatar.setImageURI((Uri) null);
            }
            holder.mTvNickname.setText(data.getNickname());
            holder.mTvSummary.setText(data.getSummary());

            // Friends get a disabled button, so they need no add listener or tag.
            if (contactsType == 2) {//已是好友
                holder.mBtnAdd.setText("已添加");
                holder.mBtnAdd.setEnabled(false);
            } else {//成员，则可加好友
                holder.mBtnAdd.setText("添加");
                holder.mBtnAdd.setEnabled(true);

                holder.mBtnAdd.setOnClickListener(this);
                holder.mBtnAdd.setTag(data);
            }

            holder.mImgAvatar.setOnClickListener(this);
            holder.mImgAvatar.setTag(data);
        } else if (contactsType == 4) {
            holder.mTvLabel.setText("邀请来云游");
        } else {
            String nickname = data.getNickname();

            if (!TextUtils.isEmpty(nickname)) {
                // The first character of the nickname fills the initial view; an empty or null
                // nickname leaves it blank.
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
        private TextView mTvLabel;//标题名称

        private SimpleDraweeView mImgAvatar;//头像
        private TextView mTvNickname;//昵称
        private TextView mTvSummary;//个性签名
        private Button mBtnAdd;//添加

        private TextView mTvSurname;//姓
        private TextView mTvName;//名称
        private Button mBtnInvite;//邀请

        /**
         * Looks up only the views of the inflated layout and leaves the others null; binding
         * relies on each row type reaching a holder built from its own layout.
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
}
