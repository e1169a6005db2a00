package com.lorraro.program.ui.personal;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.account.ContactsInfo;
import com.lorraro.program.data.entity.account.ContactsMatchInfo;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.personal.adapter.ContactsListAdapter;
import com.lorraro.program.ui.personal.presenter.ContactsPresenter;
import com.lorraro.program.ui.personal.view.ContactsView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Reads phone contacts once READ_CONTACTS is granted, uploads them as JSON, and passes match
 * results and the invitation short URL to the adapter.
 */
@ContentView(R.layout.activity_contacts)
public class ContactsActivity extends BaseActivity implements ContactsView {

    private static final String TAG = "ContactsActivity";

    public static final String EXTRA_KEY_SHORT_URL = "short_url";
    private static final int REQ_CODE_CONTACTS = 100;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.LinearLayout_Setting_View)
    private LinearLayout mLlSettingView;

    private ContactsListAdapter mAdapter;
    private ContactsPresenter mPresenter;
    private List<ContactsInfo> mContactsList = new ArrayList<>();
    private String mShortUrl;

    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state overrides the intent extra, so the URL survives recreation;
        // onSaveInstanceState always writes this key.
        mShortUrl = getIntent().getStringExtra(EXTRA_KEY_SHORT_URL);
        if (savedInstanceState != null){
            mShortUrl = savedInstanceState.getString(EXTRA_KEY_SHORT_URL);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_SHORT_URL, mShortUrl);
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
        // The adapter receives the short URL at construction, so mShortUrl must be set before
        // initViews runs.
        mAdapter = new ContactsListAdapter(this, mShortUrl);
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new ContactsPresenter(this);
        checkPermission();
    }

    private void checkPermission() {
        // The outcome reaches the annotated methods below through onRequestPermissionsResult,
        // matched by REQ_CODE_CONTACTS.
        PermissionGen.with(this)
                .addRequestCode(REQ_CODE_CONTACTS)
                .permissions("android.permission.READ_CONTACTS")
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQ_CODE_CONTACTS)
    public void onContactsPermissionGranted() {
        // The list must be filled before uploading, because uploadContact serialises whatever
        // mContactsList holds at that moment.
        mLlSettingView.setVisibility(View.GONE);
        getPhoneContacts();
        uploadContact();
    }

    @PermissionFail(requestCode = REQ_CODE_CONTACTS)
    public void onContactsPermissionDenied() {
        // On denial the settings hint is shown instead, and nothing is read or uploaded.
        mLlSettingView.setVisibility(View.VISIBLE);
    }

    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                "sort_key");
        // query may return null. The list then stays empty, and "[]" is still uploaded because it
        // is not an empty string.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到联系人姓名和手机号码
                String contactName = phoneCursor.getString(0);
                String phoneNumber = phoneCursor.getString(1);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String formatPhoneNumber = getFormatPhoneNumber(phoneNumber);
                    // Keeps only numbers that are 11 characters long and start with "1" after
                    // stripping "+86" and spaces. For example, "+86 138 0000 0000" becomes
                    // "13800000000" and passes. The raw number, not the stripped one, is stored.
                    if (formatPhoneNumber.length() == 0xb
                            && getFormatPhoneNumber(phoneNumber).startsWith("1")) {
                        ContactsInfo contactsInfo = new ContactsInfo(contactName, phoneNumber);
                        mContactsList.add(contactsInfo);
                    }
                }
            }
            phoneCursor.close();
        }
    }


    private String getFormatPhoneNumber(String phoneNumber) {
        // Only the literal "+86" and plain spaces are removed. Dashes or other separators stay in
        // and make the length check fail.
        return phoneNumber.replace("+86", "").replaceAll(" ", "");
    }

    private void uploadContact() {
        // 把联系人列表转成json字符串后上传
        Logger.d(TAG, "contacts size = " + mContactsList.size());
        String contacts = JSON.toJSONString(mContactsList);
        Logger.d(TAG, "contacts = " + contacts);
        if (!TextUtils.isEmpty(contacts)) {
            mPresenter.uploadContacts(contacts);
        }
    }

    @Event({R.id.TextView_Add})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.TextView_Add:
                break;
        }
    }

    @Override
    public void onResponse(ContactsMatchInfo data) {
        // Match results go straight to the adapter; this screen does not display mContactsList
        // itself.
        mAdapter.setMatchInfo(data);
    }

    @Override
    public void onResponse() {
    }

    @Override
    public void showPop(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showPop(int textResId) {
        ToastUtil.showToast(this, textResId);
    }
}
