package com.lorraro.program.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.personal.presenter.ShortUrlPresenter;
import com.lorraro.program.ui.personal.view.ShortUrlView;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.wxapi.WeixinShareUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Offers three ways to add friends. The invitation short URL is requested on open and reused by
 * the contacts screen and the WeChat share.
 */
@ContentView(R.layout.activity_friend_add)
public class FriendAddActivity extends BaseActivity implements ShortUrlView {

    private String mShortUrl;
    private ShortUrlPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter = new ShortUrlPresenter(this);
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The long invitation link carries the current user's id. Its short form arrives later in
        // onResponse(String).
        mPresenter.getShortUrl("https://m.travel.example/tls/open/web/user/invitation_index?inviteUserId=" + userInfo.getUserId());
    }

    @Event({R.id.RelativeLayout_Search, R.id.RelativeLayout_Contacts, R.id.RelativeLayout_WX})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayout_Search:
                //搜索添加用户
                UiHelper.toFriendSearchActivity(this);
                break;

            case R.id.RelativeLayout_Contacts:
                //手机通信录添加用户
                UiHelper.toContactsActivity(this, mShortUrl);
                break;

            case R.id.RelativeLayout_WX:
                //微信添加用户
                doShare(false);
                break;
        }
    }

    private void doShare(boolean shareToFriendCircle) {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();

        String url = "http://www.travel.example";
        // Uses the site's home page until the short URL arrives, or when it comes back empty.
        if (!TextUtils.isEmpty(mShortUrl)) {
            url = mShortUrl;
        }

        String title = userInfo.getNickname() + "邀请你加入示例出行";
        String desc = "旅行生活，有它就够了。";
        String imgUrl = "";
        WeixinShareUtils.shareToWeixin(this, url, title, desc, imgUrl, shareToFriendCircle);
    }

    @Override
    public void onResponse(String data) {
        mShortUrl = data;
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
