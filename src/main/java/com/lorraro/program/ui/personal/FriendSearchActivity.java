/*
 * Looks up a single user by the exact text typed into the search box when the keyboard's search
 * action fires, through FriendListPresenter.searchFriendList. The result arrives in
 * onResponseUserId: -1 shows the empty hint, and any other id hides it and opens that user's web
 * profile page with the id appended to the path. The other FriendListView callbacks are left
 * empty.
 */
package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.entity.account.FriendListWrapper;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.personal.presenter.FriendListPresenter;
import com.lorraro.program.ui.personal.view.FriendListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 精确添加好友
 */
@ContentView(R.layout.activity_friend_search)
public class FriendSearchActivity extends BaseActivity implements FriendListView {

    private static final String TAG = "FriendSearchActivity";

    @ViewInject(R.id.EditText_Search_Content)
    private EditText mEtSearch;

    @ViewInject(R.id.TextView_Empty)
    private TextView mTvEmpty;

    private FriendListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        mPresenter = new FriendListPresenter(this);

        // 监听键盘搜索按钮
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a lookup, and an empty key sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mEtSearch.getText().toString();

                    if (!TextUtils.isEmpty(key)) {
                        mPresenter.searchFriendList(key);
                    }
                }

                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Cancel only closes the screen; no search state is kept.
     */
    @Event(R.id.TextView_Cancel)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.TextView_Cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseUserId(int userId) {
        // -1 is handled as no match and shows the empty hint.
        if (-1 == userId) {
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
            // The numeric id forms the last path segment of the profile page, so id 42 opens a
            // page ending in "/42".
            UiHelper.toPersonalH5Activity(this, "https://m.travelapp.example/tls/open/web/user/home/" + userId);
        }
    }

    @Override
    public void onRefresh(FriendListWrapper friendListWrapper) {

    }

    @Override
    public void onLoadMore(FriendListWrapper friendListWrapper) {

    }

    @Override
    public void onResponse() {

    }

    @Override
    public void showPop(String s) {

    }

    @Override
    public void showPop(int textResId) {

    }
}
