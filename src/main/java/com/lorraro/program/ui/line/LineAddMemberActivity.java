/*
 * Screen offering three ways to add members to a line: phone contacts, a WeChat invite and the
 * friend list. onCreate takes the LineDetailInfo from the intent, or from saved state, and
 * MemberPresenter loads the current members. Those members are passed on to the contacts and
 * friend screens. The screen closes itself when a LineMemberUpdateEvent arrives.
 */
package com.lorraro.program.ui.line;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.line.LineDetailInfo;
import com.lorraro.program.data.entity.line.LineMemberInfo;
import com.lorraro.program.data.event.LineMemberUpdateEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.MemberPresenter;
import com.lorraro.program.ui.line.view.MemberView;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.wxapi.WeixinShareUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_line_add_member)
public class LineAddMemberActivity extends BaseActivity implements MemberView {

    private static final String TAG = "LineAddMemberActivity";

    private LineDetailInfo mLineDetailInfo;
    private MemberPresenter mPresenter;
    /**
     * Null until the presenter delivers onResponse(list). Whatever value it holds when a row is
     * tapped is what the contacts and friend screens receive.
     */
    private ArrayList<LineMemberInfo> mMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLineDetailInfo = getIntent().getParcelableExtra("line_detail");
        // Saved state is consulted only when the intent carries no detail, so an intent value is
        // kept when present.
        if (savedInstanceState != null && mLineDetailInfo == null) {
            mLineDetailInfo = savedInstanceState.getParcelable("line_detail");
        }
        // Registered before initViews starts loading; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("line_detail", mLineDetailInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLineMemberUpdate(LineMemberUpdateEvent event) {
        // LineContactsActivity posts this event after a successful join, so this screen closes too
        // instead of staying under the group chat.
        finish();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPresenter = new MemberPresenter(this);
        // initViews depends on mLineDetailInfo being present, since the line id is read from it
        // here.
        mPresenter.loadMemberList(mLineDetailInfo.getLineId());
    }

    @Event({R.id.RelativeLayout_Contacts, R.id.RelativeLayout_WX, R.id.RelativeLayout_My_Friend})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayout_Contacts:
                UiHelper.toLineContactsActivity(this, mLineDetailInfo, mMemberList);
                break;
            case R.id.RelativeLayout_WX:
                // false sets shareToFriendCircle to false, so the invite goes to a chat rather
                // than the friend circle.
                doShare(false);
                break;
            case R.id.RelativeLayout_My_Friend:
                UiHelper.toLineFriendActivity(this, mLineDetailInfo.getLineId(), mMemberList);
                break;
            default:
                break;
        }
    }

    private void doShare(boolean shareToFriendCircle) {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The invite link carries the line id and action=join as query parameters.
        String url = "https://m.travel.example/tls/open/web/line/detail?lineId=" + mLineDetailInfo.getLineId() + "&action=join";
        String title = userInfo.getNickname() + "邀请你加入旅行";
        // The line title is wrapped in 【】 brackets, so a title of Rome becomes 【Rome】.
        String desc = String.format("【%s】", mLineDetailInfo.getTitle());
        String imgUrl = mLineDetailInfo.getCoverImageUrl();
        WeixinShareUtils.shareToWeixin(this, url, title, desc, imgUrl, shareToFriendCircle);
    }

    @Override
    public void onResponse(ArrayList<LineMemberInfo> list) {
        // The list is stored by reference and handed unchanged to the next screens.
        mMemberList = list;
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
