/*
 * Shows a user's profile web page in a WebView and treats the last path segment of its URL as that
 * user's id. onCreate reads the URL, and initViews then either marks the viewer as the owner or
 * asks FriendPresenter to check friendship. The presenter answers through the onResponse
 * callbacks, which set mIsFriendship and mMoreOpType. initWebView loads the page with the login
 * token as an extra HTTP header and routes tapped links to native screens. Page scripts call back
 * through the "Android" bridge to fill mShareInfo and mFriendRemark, which the share and remark
 * actions read later, and EventBus events reload the page.
 */
package com.lorraro.program.ui.h5;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.ShareInfo;
import com.lorraro.program.data.entity.discover.ExpertInfo;
import com.lorraro.program.data.event.FriendRemarksEvent;
import com.lorraro.program.data.event.UserInfoUpdateEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.personal.presenter.FriendPresenter;
import com.lorraro.program.ui.personal.view.FriendView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.widget.ScrollingListener;
import com.lorraro.program.widget.ScrollingWebView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_h5)
public class PersonalH5Activity extends BaseActivity implements FriendView {

    private static final String TAG = "PersonalH5Activity";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @ViewInject(R.id.WebView_H5)
    private ScrollingWebView mWebView;

    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    @ViewInject(R.id.ImageButton_Op)
    private ImageButton mImgBOp;

    private String mUrl;

    /**
     * True while the toolbar is in its opaque white state, so each scroll callback restyles the
     * toolbar only on a change of direction, not on every scroll event.
     */
    private boolean isShowing = false;

    private FriendPresenter mPresenter;

    /**
     * mIsFriendship decides what the toolbar button opens, and mIsOwner decides how travel and
     * line links are routed.
     */
    private boolean mIsFriendship = false;
    private boolean mIsOwner = false;

    private Tencent mTencent;

    /**
     * Kept as a string taken from mUrl, and passed unchanged to the friend check, friend apply,
     * remarks and delete calls.
     */
    private String mExtraUserId;

    /**
     * The same listener is passed to both QQ share calls and to onActivityResult, which is how it
     * receives their results.
     */
    private BaseUiListener mShareQQListener;

    /**
     * Stays null until the page calls canShare, and every share action returns without doing
     * anything while it is null.
     */
    private ShareInfo mShareInfo;

    private String mFriendRemark;

    /**
     * 1 means the share icon and 2 the more icon; it stays 0 until the friend check answers, and
     * in that state the scroll listener leaves the icon unchanged.
     */
    private int mMoreOpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so reload events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);

        mUrl = getIntent().getStringExtra("h5_url");
        // After a restart the saved URL replaces the intent extra, so the same profile is shown
        // again.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mShareQQListener = new BaseUiListener();

        // initViews runs first because it sets mIsOwner, which the link routing in initWebView
        // reads.
        initViews();
        initWebView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("h5_url", mUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInfoUpdate(UserInfoUpdateEvent event) {
        // Reloads so the page shows the edited profile; the loading view is hidden again in
        // onPageFinished.
        mLoadingView.showLoading();
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFriendRemarks(FriendRemarksEvent event) {
        mLoadingView.showLoading();
        mWebView.reload();
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter = new FriendPresenter(this);
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The last path segment of the URL is the profile's user id
        String[] params = mUrl.split("/");
        // For a URL ending in "/123", split gives a last element of "123", which becomes
        // mExtraUserId.
        mExtraUserId = params[params.length - 1];
        // If the last segment is not a number, parseInt throws NumberFormatException and the
        // screen fails during onCreate.
        if (userInfo.getUserId() != Integer.parseInt(mExtraUserId)) {
            // The answer arrives later through onResponse(boolean), which chooses the toolbar icon
            // and the click action.
            mPresenter.checkFriend(mExtraUserId);
        } else {
            // The owner gets the share button and type 1 without a friend check, and mIsFriendship
            // stays false, so a click opens the share dialog.
            mImgBOp.setImageResource(R.drawable.ic_share_white);
            mIsOwner = true;
            mMoreOpType = 1;
        }
    }

    private void initWebView() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        final HashMap<String, String> map = new HashMap<>();
        // Only the first loadUrl below sends this map; the later loadUrl and reload calls do not
        // pass it.
        map.put("token", userInfo.getToken());
        // Page scripts reach the JavaScriptInterface methods through the global name "Android".
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When toBrowserIfOutside returns true it has already handled the URL, and
                // returning true stops this WebView from loading it.
                if (UiHelper.toBrowserIfOutside(PersonalH5Activity.this, url)) {
                    return true;
                }
                boolean result = true;

                Logger.d(TAG, "url = " + url);

                // Checks are substring tests in a fixed order and the first match wins, so a URL
                // containing both "footprint" and "line" opens the footprint screen.
                if (url.contains("footprint")) {
                    UiHelper.toFootprintH5Activity(PersonalH5Activity.this, url);
                } else if (url.contains("travels")) {
                    if (mIsOwner) {
                        // The line id is everything after the first "="; for example
                        // "...?lineId=42" gives "42", and a URL without "=" makes indexOf return
                        // -1 and substring(0) the whole URL.
                        int index = url.indexOf("=");
                        String lineId = url.substring(index + 1);
                        Logger.d(TAG, "lineId = " + lineId);
                        UiHelper.toLineDetailNewActivity(PersonalH5Activity.this, lineId, 2);
                    } else {
                        // Visitors open the travel page in a web screen, while the owner gets the
                        // native line detail screen.
                        UiHelper.toTravelsDetailH5Activity(PersonalH5Activity.this, url);
                    }
                } else if (url.contains("line")) {
                    if (mIsOwner) {
                        int index = url.indexOf("=");
                        String lineId = url.substring(index + 1);
                        Logger.d(TAG, "lineId = " + lineId);
                        UiHelper.toLineDetailNewActivity(PersonalH5Activity.this, lineId);
                    } else {
                        UiHelper.toLineDetailH5Activity(PersonalH5Activity.this, url);
                    }
                } else if (url.contains("product")) {
                    UiHelper.toProductH5Activity(PersonalH5Activity.this, url);
                } else {
                    // Unmatched URLs return false after loadUrl, so they stay inside this WebView.
                    result = false;
                    mWebView.loadUrl(url);

                }

                return result;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is placed in the toolbar, but it is only visible while the
                // toolbar is in its opaque state.
                mTvTitle.setText(title);
            }
        });
        mWebView.setScrollingListener(new ScrollingListener() {
            @Override
            public void isScrollingDown() {
                // Scrolling down turns the toolbar transparent, switches to white icons that match
                // mMoreOpType and hides the title.
                if (isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back_white);

                    if (mMoreOpType == 1) {
                        mImgBOp.setImageResource(R.drawable.ic_share_white);
                    } else if (mMoreOpType == 2) {
                        mImgBOp.setImageResource(R.drawable.ic_more_white);
                    }

                    mTvTitle.setVisibility(View.GONE);
                    isShowing = false;
                }
            }

            @Override
            public void isScrollingUp() {
                // Scrolling up makes the toolbar white, switches to dark icons and shows the
                // title.
                if (!isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back);

                    if (mMoreOpType == 1) {
                        mImgBOp.setImageResource(R.drawable.ic_share_black);
                    } else if (mMoreOpType == 2) {
                        mImgBOp.setImageResource(R.drawable.ic_more_black);
                    }

                    mTvTitle.setVisibility(View.VISIBLE);
                    isShowing = true;
                }
            }
        });

        // The loading view stays up until onPageFinished hides it.
        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the superclass teardown, and the EventBus subscription is
        // removed last.
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(boolean isFriendship) {
        if (isFriendship) {
            mImgBOp.setImageResource(R.drawable.ic_more_white);
            mIsFriendship = true;
            mMoreOpType = 2;
        } else {
            mImgBOp.setImageResource(R.drawable.ic_share_white);
            mIsFriendship = false;
            mMoreOpType = 1;
        }
    }

    @Override
    public void onResponse() {
        mImgBOp.setImageResource(R.drawable.ic_share_white);
        mIsFriendship = false;
        mMoreOpType = 1;
        mWebView.reload();
    }

    @Override
    public void showPop(String message) {

    }

    @Override
    public void showPop(int textRes) {

    }

    @Event(R.id.ImageButton_Op)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Op:
                // Friends get the remark and delete menu; the owner, non-friends and viewers whose
                // check has not answered yet get the share dialog.
                if (mIsFriendship) {
                    showPersonalPop();
                } else {
                    showShareDialog();
                }
                break;
        }
    }

    private void showPersonalPop() {
        // A null parent is passed to inflate, so the popup's size comes from the WRAP_CONTENT
        // values given to the PopupWindow constructor.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_personal_more, null);
        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);

        TextView tvRemarks = (TextView) contentView.findViewById(R.id.TextView_Remarks);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.TextView_Delete);

        tvRemarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Passes the remark most recently reported by the page, which is null if the page
                // never called remarkName.
                UiHelper.toFriendRemarksActivity(PersonalH5Activity.this, mExtraUserId, mFriendRemark);
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDeleteDialog();
            }
        });

        // The popup appears anchored just below the toolbar button.
        popupWindow.showAsDropDown(mImgBOp);
    }

    protected void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除此好友?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The delete request goes to the presenter only after the user confirms with the
                // positive button; the negative button just closes the dialog.
                mPresenter.deleteFriend(mExtraUserId);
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

    private void showShareDialog() {
        // Each share option maps to one of the doShare methods, and each of them needs mShareInfo
        // to be set.
        ShareDialog dialog = new ShareDialog(this);
        dialog.setOnShareClick(new ShareDialog.OnShareClick() {
            @Override
            public void onWxShare() {
                doShareWx(false);
            }

            @Override
            public void onCircles() {
                doShareWx(true);
            }

            @Override
            public void onWbShare() {
                doShareWb();
            }

            @Override
            public void onQQShare() {
                doShareQQ();
            }

            @Override
            public void onQQZoneShare() {
                doShareQQZone();
            }
        });
        dialog.show();
    }

    private void doShareWx(boolean shareToFriendCircle) {
        if (mShareInfo != null) {
            // The shared link is always this screen's mUrl; only the title, description and image
            // come from the page.
            String url = mUrl;
            String title = mShareInfo.getTitle();
            String desc = mShareInfo.getDesc();
            String imgUrl = mShareInfo.getImg();

            WeixinShareUtils.shareToWeixin(this, url, title, desc, imgUrl, shareToFriendCircle);
        }
    }

    private void doShareWb() {
        if (mShareInfo != null) {
            String url = mUrl;
            String title = mShareInfo.getTitle();
            // For Weibo the page URL and a mention are appended to the description text.
            String desc = mShareInfo.getDesc() + " " + mUrl + " @SampleTrips";
            String imgUrl = mShareInfo.getImg();

            WbShareUtils.shareToWB(this, title, desc, url, imgUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result so the QQ share listener gets its callback
        if (mShareQQListener != null) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }

    private void doShareQQ() {
        if (mShareInfo == null) {
            return;
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary",  mShareInfo.getDesc());
        // Only the QQ share calls get the listener, so share results are reported through
        // onActivityResult.
        params.putString("targetUrl", mUrl);
        params.putString("imageUrl", mShareInfo.getImg());
        mTencent.shareToQQ(this, params, mShareQQListener);
    }

    private void doShareQQZone() {
        if (mShareInfo == null) {
            return;
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary",  mShareInfo.getDesc());
        params.putString("targetUrl", mUrl);
        // Qzone takes its images as a list, and here that list holds the single page image.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(mShareInfo.getImg());
        params.putStringArrayList("imageUrl", imageUrlList);
        mTencent.shareToQzone(this, params, mShareQQListener);
    }

    /**
     * All three callbacks only write to the log; the user sees no result message.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    public final class JavaScriptInterface {

        /**
         * WebView calls bridge methods on its own background thread, so mShareInfo is written off
         * the main thread.
         */
        @JavascriptInterface
        public void canShare(String s) {
            try {
                // If parsing throws, the stack trace is printed and mShareInfo keeps its earlier
                // value.
                mShareInfo = JSON.parseObject(s, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "ShareInfo = " + mShareInfo);
        }

        @JavascriptInterface
        public void editProfileClick(String s) {
            Logger.d(TAG, "editProfile: " + s);
            UiHelper.toPersonalEditActivity(PersonalH5Activity.this);
        }

        @JavascriptInterface
        public void addFriendClick(String s) {
            // The argument is ignored; the friend request targets the id taken from the URL.
            UiHelper.toFriendApplyActivity(PersonalH5Activity.this, mExtraUserId);
        }

        @JavascriptInterface
        public void contactClick(String s) {
            Logger.d(TAG, "chat s = " + s);

            ExpertInfo expertInfo = null;
            try {
                // Bad JSON leaves expertInfo null, and then no chat is opened.
                expertInfo = JSON.parseObject(s, ExpertInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (expertInfo != null) {
                Uri uri = Uri.parse(expertInfo.getAvatar());
                // The RongIM user cache is refreshed under the global key first, so the chat shows
                // this nickname and avatar when it opens.
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(expertInfo.getGlobalKey(), expertInfo.getNickname(), uri));
                RongIM.getInstance().startPrivateChat(PersonalH5Activity.this, expertInfo.getGlobalKey(), expertInfo.getNickname());
            }
        }

        @JavascriptInterface
        public void remarkName(String friendRemark) {
            Logger.d(TAG, "friendRemark = " + friendRemark);
            // Kept only to prefill the remarks screen that the popup opens.
            mFriendRemark = friendRemark;
        }
    }
}
