/*
 * Lets the user set a remark for a friend. The user id and current remark come from the intent, or
 * from saved state after recreation, and the remark prefills the field. Complete sends non-empty
 * text through FriendPresenter.remarksFriend. On the no-argument onResponse it posts a
 * FriendRemarksEvent on EventBus so subscribers learn of the change, then finishes.
 */
package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorraro.program.R;
import com.lorraro.program.data.event.FriendRemarksEvent;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.personal.presenter.FriendPresenter;
import com.lorraro.program.ui.personal.view.FriendView;
import com.lorraro.program.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 好友备注
 */
@ContentView(R.layout.activity_friend_remarks)
public class FriendRemarksActivity extends BaseActivity implements FriendView {

    public static final String EXTRA_KEY_USER_ID = "user_id";
    /**
     * Key for the existing remark; when it is missing or empty, the field starts blank.
     */
    public static final String EXTRA_KEY_FRIEND_REMARK = "friend_remark";
    private String mExtraUserId;
    private String mFriendRemark;

    @ViewInject(R.id.EditText_Remarks)
    private EditText mEtRemarks;

    private FriendPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递过来的参数
        mExtraUserId = getIntent().getStringExtra(EXTRA_KEY_USER_ID);
        mFriendRemark = getIntent().getStringExtra(EXTRA_KEY_FRIEND_REMARK);

        // Saved values override the intent values; onSaveInstanceState writes both under the same
        // keys.
        if (null != savedInstanceState) {
            mExtraUserId = savedInstanceState.getString(EXTRA_KEY_USER_ID);
            mFriendRemark = savedInstanceState.getString(EXTRA_KEY_FRIEND_REMARK);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_KEY_USER_ID, mExtraUserId);
        outState.putString(EXTRA_KEY_FRIEND_REMARK, mFriendRemark);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Prefills the current remark with the cursor at its end, so "Bob" gives selection 3.
        if (!TextUtils.isEmpty(mFriendRemark)) {
            mEtRemarks.setText(mFriendRemark);
            mEtRemarks.setSelection(mFriendRemark.length());
        }

        mPresenter = new FriendPresenter(this);
    }

    @Event(R.id.TextView_Complete)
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
        String remarks = mEtRemarks.getText().toString();

        // Only null or zero-length text is rejected; anything else, including spaces, goes to the
        // presenter.
        if (TextUtils.isEmpty(remarks)) {
            ToastUtil.showToast(this, "内容不能为空");
        } else {
            mPresenter.remarksFriend(mExtraUserId, remarks);
        }
    }

    @Override
    public void onResponse(boolean isFriendship) {

    }

    @Override
    public void onResponse() {
        // The event is posted before finish so listeners hear of the new remark.
        EventBus.getDefault().post(new FriendRemarksEvent());
        finish();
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
