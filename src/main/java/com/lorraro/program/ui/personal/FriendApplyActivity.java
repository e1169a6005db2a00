/*
 * Lets the signed-in user send a friend request, with an editable message, to a user whose id
 * arrives in the launching intent. The id is read from the intent, or from saved state after
 * recreation, and is passed with the message to FriendPresenter when Send is tapped. Of the
 * FriendView callbacks this class implements, the no-argument onResponse closes the screen and
 * both showPop variants show toasts.
 */
package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.personal.presenter.FriendPresenter;
import com.lorraro.program.ui.personal.view.FriendView;
import com.lorraro.program.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 好友申请
 */
@ContentView(R.layout.activity_friend_apply)
public class FriendApplyActivity extends BaseActivity implements FriendView {

    public static final String EXTRA_KEY_USER_ID = "user_id";

    private String mExtraUserId;

    @ViewInject(R.id.EditText_Message)
    private EditText mEtMessage;

    private FriendPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递过来的参数
        mExtraUserId = getIntent().getStringExtra(EXTRA_KEY_USER_ID);

        // Saved state takes precedence over the intent so the target id survives recreation;
        // onSaveInstanceState writes it back under the same key.
        if (null != savedInstanceState) {
            mExtraUserId = savedInstanceState.getString(EXTRA_KEY_USER_ID);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_KEY_USER_ID, mExtraUserId);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter = new FriendPresenter(this);

        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // Prefills a greeting of "我是" followed by the nickname.
        mEtMessage.setText(String.format("我是%s", userInfo.getNickname()));
        // Puts the cursor at the end of the prefilled text: the prefix is two characters, so
        // nickname "Ann" gives 3 + 2 = 5, the end of "我是Ann".
        mEtMessage.setSelection(userInfo.getNickname().length() + 2);
    }

    @Event(R.id.TextView_Send)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Send:
                doSend();
                break;
            default:
                break;
        }
    }

    private void doSend() {
        String message = mEtMessage.getText().toString();

        // Only null or zero-length text is rejected, so a message of spaces is still sent as
        // typed.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showToast(this, "内容不能为空");
        } else {
            mPresenter.applyFriend(mExtraUserId, message);
        }
    }

    @Override
    public void onResponse(boolean isFriendship) {

    }

    /**
     * The no-argument response closes the screen after a completed apply request.
     */
    @Override
    public void onResponse() {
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
