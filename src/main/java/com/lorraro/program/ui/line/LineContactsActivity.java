/*
 * Finds phone contacts who can be added to a line and adds the selected ones. Once READ_CONTACTS
 * is granted, getPhoneContacts keeps numbers that look like mobile numbers, and uploadContact
 * sends them as JSON through ContactsPresenter. The match result is passed to the adapter, where
 * the user confirms each contact. Complete sends the chosen friend ids to
 * LineFriendPresenter.joinLine. A successful join posts LineMemberUpdateEvent, refreshes the
 * RongIM group cache and opens the group chat; a refusal shows the settings view.
 */
package com.lorraro.program.ui.line;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.LineGroupInfo;
import com.lorraro.program.data.entity.account.ContactsInfo;
import com.lorraro.program.data.entity.account.ContactsMatchInfo;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.LineMemberUpdateEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.adapter.LineContactsListAdapter;
import com.lorraro.program.ui.line.presenter.LineFriendPresenter;
import com.lorraro.program.ui.line.view.LineFriendView;
import com.lorraro.program.ui.personal.presenter.ContactsPresenter;
import com.lorraro.program.ui.personal.view.ContactsView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_contacts)
public class LineContactsActivity extends BaseActivity implements ContactsView, LineFriendView {

    private static final String TAG = "ContactsActivity";
    /**
     * Connects the PermissionGen request to the two annotated callbacks; both annotations must use
     * this same value.
     */
    private static final int REQ_CODE_CONTACTS = 100;
    /**
     * The column order sets the cursor indexes: 0 is the display name and 1 is the number.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    };

    @ViewInject(R.id.LinearLayout_Setting_View)
    private LinearLayout mLlSettingView;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    private LineDetailInfo mLineDetailInfo;
    private LineContactsListAdapter mAdapter;
    private ContactsPresenter mPresenter;
    private LineFriendPresenter mJoinPresenter;
    /**
     * getPhoneContacts fills this list, and uploadContact serializes all of it.
     */
    private List<ContactsInfo> mContactsList = new ArrayList<>();
    /**
     * The existing members, received from LineAddMemberActivity and passed to the adapter.
     */
    private ArrayList<LineMemberInfo> mMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLineDetailInfo = getIntent().getParcelableExtra("line_detail");
        mMemberList = getIntent().getParcelableArrayListExtra("line_member");
        // When a saved bundle exists, both values are taken from it and the intent values are
        // replaced.
        if (savedInstanceState != null) {
            mLineDetailInfo = savedInstanceState.getParcelable("line_detail");
            mMemberList = savedInstanceState.getParcelableArrayList("line_member");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("line_detail", mLineDetailInfo);
        outState.putParcelableArrayList("line_member", mMemberList);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LineContactsListAdapter(this, mLineDetailInfo, mMemberList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnAddClick(new LineContactsListAdapter.OnAddClick() {
            @Override
            public void onAddClick(int position) {
                showAddDialog(position);
            }
        });
        mPresenter = new ContactsPresenter(this);
        mJoinPresenter = new LineFriendPresenter(this);
        // Runs last because the success callback uses mPresenter, so both presenters must already
        // exist.
        checkPermission();
    }

    private void showAddDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认添加此联系人?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Marks the row as selected in the adapter; doSubmit later collects the selections
                // through getFriendIds.
                mAdapter.selectData(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void checkPermission() {
        PermissionGen.with(this).addRequestCode(REQ_CODE_CONTACTS).permissions(Manifest.permission.READ_CONTACTS).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionGen, which calls the annotated method that matches the
        // request code. Without this call neither callback runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQ_CODE_CONTACTS)
    public void onContactsPermissionGranted() {
        // Hides the settings prompt and then reads the contacts before uploading, because
        // uploadContact serializes whatever has been collected.
        mLlSettingView.setVisibility(View.GONE);
        getPhoneContacts();
        uploadContact();
    }

    @PermissionFail(requestCode = REQ_CODE_CONTACTS)
    public void onContactsPermissionDenied() {
        // Shows the prompt that asks the user to enable the permission.
        mLlSettingView.setVisibility(View.VISIBLE);
    }

    // Keeps only entries that look like 11-digit mainland mobile numbers
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String contactName = phoneCursor.getString(0);
                // The number is taken from index 1, as set by PHONES_PROJECTION.
                String phoneNumber = phoneCursor.getString(1);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String formatPhoneNumber = getFormatPhoneNumber(phoneNumber);
                    // Example: "+86 139 1234 5678" formats to "13912345678", which is 11
                    // characters long and starts with 1, so it is kept. The raw unformatted number
                    // is what gets stored.
                    if (formatPhoneNumber.length() == 11 && getFormatPhoneNumber(phoneNumber).startsWith("1")) {
                        mContactsList.add(new ContactsInfo(contactName, phoneNumber));
                    }
                }
            }
            phoneCursor.close();
        }
    }

    private String getFormatPhoneNumber(String phoneNumber) {
        // Only "+86" and spaces are removed. "139-1234-5678" stays 13 characters long and fails
        // the length check.
        return phoneNumber.replace("+86", "").replaceAll(" ", "");
    }

    private void uploadContact() {
        Logger.d(TAG, "contacts size = " + mContactsList.size());
        // fastjson turns an empty list into "[]", which is not empty, so an upload is still sent.
        String contacts = JSON.toJSONString(mContactsList);
        Logger.d(TAG, "contacts = " + contacts);
        if (!TextUtils.isEmpty(contacts)) {
            mPresenter.uploadContacts(contacts);
        }
    }

    @Event({R.id.TextView_Complete, R.id.Button_Setting})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Complete:
                doSubmit();
                break;
            default:
                break;
        }
    }

    private void doSubmit() {
        // An empty string means no contact was selected in the adapter.
        String friendIds = mAdapter.getFriendIds();
        if (TextUtils.isEmpty(friendIds)) {
            ToastUtil.showToast(this, "至少选择一个联系人");
        } else {
            // The line id and the selected ids are sent together; success returns through
            // onResponse(LineGroupInfo).
            mJoinPresenter.joinLine(mLineDetailInfo.getLineId(), friendIds);
        }
    }

    @Override
    public void onResponse(ContactsMatchInfo matchInfo) {
        // The server's match result lets the adapter show which contacts can be added.
        mAdapter.setMatchInfo(matchInfo);
    }

    @Override
    public void onRefresh(FriendListWrapper wrapper) {

    }

    @Override
    public void onLoadMore(FriendListWrapper wrapper) {

    }

    @Override
    public void onResponse(LineGroupInfo groupInfo) {
        // Subscribers such as LineAddMemberActivity react to this event; that screen finishes
        // itself.
        EventBus.getDefault().post(new LineMemberUpdateEvent());
        // An empty cover URL becomes a null Uri instead of a parsed empty string.
        Uri imageUri = TextUtils.isEmpty(groupInfo.getCoverImageUrl()) ? null : Uri.parse(groupInfo.getCoverImageUrl());
        // The group cache is refreshed before the chat opens, so the chat shows the current title
        // and cover.
        RongIM.getInstance().refreshGroupInfoCache(new Group(groupInfo.getImGroupId(), groupInfo.getTitle(), imageUri));
        RongIM.getInstance().startGroupChat(this, groupInfo.getImGroupId(), groupInfo.getTitle());
        finish();
    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String s) {
        ToastUtil.showToast(this, s);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }

}
