/*
 * Hosts a line-detail web page in a ScrollingWebView and connects it to native screens and
 * sharing. The first load sends the signed-in user's token as a header. Links the page follows are
 * matched by URL substring and opened in other activities, and unmatched links load in place. Page
 * scripts call the Android bridge to supply share data, open a photo pager or start a chat. The
 * share data fills mShareInfo, which each share action needs before it does anything, and
 * scrolling switches the toolbar between a transparent style and a white style.
 */
package com.lorraro.program.ui.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.common.ShareInfo;
import com.lorraro.program.data.entity.discover.ExpertInfo;
import com.lorraro.program.data.entity.line.TravelsShowInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_line_detail_h5)
public class LineDetailH5Activity extends BaseActivity {
    private static final String TAG = "LineDetailH5Activity";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.ImageButton_Share)
    private ImageButton mImgbShare;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    /**
     * True while the toolbar uses its white style with the title shown; the scroll listener flips
     * it so each style change runs once per change of direction, not on every scroll event.
     */
    private boolean isShowing = false;

    @ViewInject(R.id.WebView_H5)
    private ScrollingWebView mWebView;

    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    /**
     * Page address from the "h5_url" extra or saved state; every share also uses it as the link
     * target.
     */
    private String mUrl;

    /**
     * Stays null until the page calls canShare; while it is null, every share action returns
     * without doing anything.
     */
    private ShareInfo mShareInfo;
    private Tencent mTencent;
    private BaseUiListener mShareQQListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getIntent().getStringExtra("h5_url");
        // Saved state takes precedence over the intent extra, so after recreation the URL written
        // in onSaveInstanceState is used.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        // One listener receives the results of both QQ and Qzone shares and is also passed to
        // onActivityResultData.
        mShareQQListener = new BaseUiListener();

        initViews();
        initWebView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("h5_url", mUrl);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWebView() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        Map<String, String> extraHeaders = new HashMap<String,String>();
        // The token goes only with this first load; in-place loads in shouldOverrideUrlLoading
        // call loadUrl without headers.
        extraHeaders.put("token", userInfo.getToken());

        // Page scripts see this object as the global Android, so a call such as
        // Android.canShare(json) reaches JavaScriptInterface.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // External links are handed off first, and returning true stops the WebView from
                // loading them.
                if (UiHelper.toBrowserIfOutside(LineDetailH5Activity.this, url)) {
                    return true;
                }
                Logger.d(TAG, "url = " + url);
                // Checks run in order and the first substring match wins, so a URL containing both
                // "home" and "comment" opens the personal screen; any match returns true and the
                // WebView does not load it.
                boolean result = true;
                if (url.contains("home")) {
                    UiHelper.toPersonalH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("rcmd")) { //行程单列表
                    UiHelper.toCommonH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("map")) { // 驾车路线
                    UiHelper.toCommonH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("poi")) { // poi详情
                    UiHelper.toDestinationH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("comment")) { // 评论
                    UiHelper.toCommonH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("uploaduser")) { // 上传行程单
                    UiHelper.toCommonH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("node")) { // 编辑poi顺序
                    UiHelper.toCommonH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("upvote")) { // 看public_user_list
                    UiHelper.toCommonH5Activity(LineDetailH5Activity.this, url);
                } else if (url.contains("travels/show")) {
                    UiHelper.toTravelsShowH5Activity(LineDetailH5Activity.this, url);
                } else {
                    // Unmatched URLs are loaded explicitly and false is returned, leaving the
                    // WebView to handle the URL as well.
                    mWebView.loadUrl(url);
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Removes the loading overlay that initWebView shows before the first load.
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d(TAG, "title = " + title);
                // The toolbar title follows the page title, but it is visible only in the white
                // toolbar style.
                mTvTitle.setText(title);
            }
        });

        // Scrolling down switches to a transparent toolbar with white icons and no title, and
        // scrolling up switches to a white toolbar with dark icons and the title; isShowing guards
        // each switch.
        mWebView.setScrollingListener(new ScrollingListener() {
            @Override
            public void isScrollingDown() {
                if (isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back_white);
                    mImgbShare.setImageResource(R.drawable.ic_share_white);
                    mTvTitle.setVisibility(View.GONE);
                    isShowing = false;
                }
            }

            @Override
            public void isScrollingUp() {
                if (!isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back);
                    mImgbShare.setImageResource(R.drawable.ic_share_black);
                    mTvTitle.setVisibility(View.VISIBLE);
                    isShowing = true;
                }
            }
        });

        mLoadingView.showLoading();

        Logger.d(TAG, "url = " + mUrl);
        // Share, chat and photo features work only after the loaded page calls back through the
        // bridge.
        mWebView.loadUrl(mUrl, extraHeaders);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mWebView.destroy();
    }

    /**
     * xUtils routes clicks on the share button here, and the switch handles only that id.
     */
    @Event(R.id.ImageButton_Share)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ImageButton_Share:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this);
        // Each dialog option maps to one share method; WeChat chat and Moments share doShareWx and
        // differ only by its flag.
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

    /**
     * For Moments the title becomes the wrapped title plus the description, e.g. title "Lake Trip"
     * and desc "3 days" give "『Lake Trip』 3 days"; chat shares keep the plain title.
     */
    private void doShareWx(boolean shareToFriendCircle) {
        if (mShareInfo != null) {
            if (!shareToFriendCircle) {
                WeixinShareUtils.shareToWeixin(this, mUrl, mShareInfo.getTitle(), mShareInfo.getDesc(),
                        mShareInfo.getImg(), shareToFriendCircle);
            } else {
                String title = String.format("『%s』", mShareInfo.getTitle()) + " " + mShareInfo.getDesc();
                WeixinShareUtils.shareToWeixin(this, mUrl, title, mShareInfo.getDesc(),
                        mShareInfo.getImg(), shareToFriendCircle);
            }
        }
    }

    private void doShareWb() {
        if (mShareInfo != null) {
            String url = mUrl;
            String title = mShareInfo.getTitle();
            // The Weibo text carries everything; for title "Lake Trip", desc "3 days" and page URL
            // u it reads "『Lake Trip』 3 days u @示例应用".
            String desc = String.format("『%s』", mShareInfo.getTitle()) + " "
                    + mShareInfo.getDesc() + " " + mUrl + " @示例应用";
            String imgUrl = mShareInfo.getImg();
            WbShareUtils.shareToWB(this, title, desc, url, imgUrl);
        }
    }

    /**
     * QQ分享接口的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareQQListener != null) {
            // Passes the result to the Tencent SDK, which reports the QQ or Qzone share outcome to
            // mShareQQListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }

    private void doShareQQ() {
        if (mShareInfo == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary", mShareInfo.getDesc());
        // The page URL becomes the link that the QQ message opens.
        params.putString("targetUrl", mUrl);
        params.putString("imageUrl", mShareInfo.getImg());
        mTencent.shareToQQ(this, params, mShareQQListener);
    }

    private void doShareQQZone() {
        if (mShareInfo == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary", mShareInfo.getDesc());
        params.putString("targetUrl", mUrl);
        // Qzone takes a list of image URLs, so the single share image is wrapped in a one-element
        // list.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(mShareInfo.getImg());
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, mShareQQListener);
    }

    /**
     * Only logs the outcome; the user sees nothing on completion, error or cancel.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode
                    + ", msg:" + uiError.errorMessage
                    + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    /**
     * The page calls these methods on a WebView background thread, not the UI thread, which is why
     * copySuccess shows its toast through runOnUiThread.
     */
    public final class JavaScriptInterface {
        @JavascriptInterface
        public void copySuccess(String lineId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(LineDetailH5Activity.this, "复制成功");
                }
            });
            Logger.d(TAG, "lineId = " + lineId);
        }

        @JavascriptInterface
        public void showImgCover(String showStr) {
            // Strip escapes; the image index is the second-to-last char, the JSON sits between fixed wrappers
            String s = showStr.replaceAll("\\\\", "");
            int len = s.length();
            String index = s.substring(len - 2, len - 1);
            Logger.d(TAG, "index = " + index);
            // Drops 10 leading and 12 trailing characters around the JSON; e.g. a 40-character
            // string yields characters 10 to 27 as JSON and character 38 as the index.
            String showString = s.substring(10, len - 12);
            Logger.d(TAG, "showStr = " + showString);

            TravelsShowInfo showInfo = null;
            try {
                // A parse failure is logged and leaves showInfo null, so no pager opens.
                showInfo = JSON.parseObject(showString, TravelsShowInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (showInfo != null) {
                Logger.d(TAG, "showInfo = " + showInfo);
                UserInfo uploadUser = showInfo.getUser();
                PhotoPagerInfo pagerInfo = new PhotoPagerInfo(
                        uploadUser.getUserId(), uploadUser.getAvatar(), uploadUser.getNickname());
                pagerInfo.setPhotoList(showInfo.getPostImageList());
                // The index is one character, so the starting photo is a single digit from 0 to 9.
                pagerInfo.setPosition(Integer.parseInt(index));
                pagerInfo.setFromType(2);
                UiHelper.toPhotoPagerActivity(LineDetailH5Activity.this, pagerInfo);
            }
        }

        @JavascriptInterface
        public void canShare(String s) {
            try {
                // If parsing throws, the assignment never happens, so any earlier share data is
                // kept.
                mShareInfo = JSON.parseObject(s, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "ShareInfo = " + mShareInfo);
        }

        @JavascriptInterface
        public void contactClick(String s) {
            Logger.d(TAG, "chat s = " + s);
            ExpertInfo expertInfo = null;
            try {
                expertInfo = JSON.parseObject(s, ExpertInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (expertInfo != null) {
                Uri avatarUri = Uri.parse(expertInfo.getAvatar());
                // Caches the expert's name and avatar under the global key, then opens a private
                // chat that uses the same key as the target id.
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(
                        expertInfo.getGlobalKey(), expertInfo.getNickname(), avatarUri));
                RongIM.getInstance().startPrivateChat(LineDetailH5Activity.this,
                        expertInfo.getGlobalKey(), expertInfo.getNickname());
            }
        }
    }
}
