/*
 * Shows a travel-note detail web page inside a WebView and bridges it to native screens and
 * sharing. The first load sends the user's token as an HTTP header. Link taps are sent to the
 * external browser or to other H5 activities by URL substrings; only unmatched links stay in this
 * WebView. The page calls the "Android" JavaScript bridge to supply share data, open the photo
 * pager, start a RongIM chat and switch the toolbar between opaque and transparent. The share
 * button opens ShareDialog, whose choices use the page-supplied mShareInfo. QQ results come back
 * through onActivityResult to BaseUiListener.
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
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 游记详情Activity
 */

@ContentView(R.layout.activity_travels_detail_h5)
public class TravelsDetailH5Activity extends BaseActivity {
    private static final String TAG = "TravelsDetailH5Activity";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.ImageButton_Share)
    private ImageButton mImgbShare;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;
    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;

    /**
     * Address of the page being shown. It is never changed after onCreate, so shares always point
     * to this first page, even after in-page navigation.
     */
    private String mUrl;
    private Tencent mTencent;
    private BaseUiListener mShareQQListener;
    /**
     * Set only by the page through canShare. It stays null until then, and every share method does
     * nothing while it is null.
     */
    private ShareInfo mShareInfo;
    /**
     * Whether the toolbar is in its opaque, title-visible state. It is read and written only
     * inside UI-thread runnables, so repeated touch events in the same direction skip the view
     * updates.
     */
    private boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getIntent().getStringExtra("h5_url");
        // A restored instance uses the saved address instead of the intent extra.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }

        // One Tencent instance serves both QQ and QQ Zone shares.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mShareQQListener = new BaseUiListener();

        initViews();
        initWebView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("h5_url", mUrl);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<>();
        // The token goes out as an extra request header on the initial load only; later
        // loadUrl(url) calls in this class send no headers.
        map.put("token", userInfo.getToken());

        // The page reaches these methods as window.Android.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // External addresses leave for the browser before any substring routing is tried.
                if (UiHelper.toBrowserIfOutside(TravelsDetailH5Activity.this, url)) {
                    return true;
                }
                Logger.d(TAG, "url = " + url);
                boolean ret = true;
                // The first matching substring wins, so order matters: ".../map/poi" contains
                // "map" and opens the common H5 screen, not the destination screen.
                if (url.contains("home")) {
                    UiHelper.toPersonalH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("rcmd")) {
                    UiHelper.toCommonH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("map")) {
                    UiHelper.toCommonH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("poi")) {
                    UiHelper.toDestinationH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("comment")) {
                    UiHelper.toCommonH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("uploaduser")) {
                    UiHelper.toCommonH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("node")) {
                    UiHelper.toCommonH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("upvote")) {
                    UiHelper.toCommonH5Activity(TravelsDetailH5Activity.this, url);
                } else if (url.contains("travels/show")) {
                    UiHelper.toTravelsShowH5Activity(TravelsDetailH5Activity.this, url);
                } else {
                    // Unmatched links load in this same WebView; returning false lets the WebView
                    // carry on with the navigation itself.
                    mWebView.loadUrl(url);
                    ret = false;
                }

                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading overlay that was shown just before the initial load.
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d(TAG, "title = " + title);
                // The toolbar title follows each loaded document's title.
                mTvTitle.setText(title);
            }
        });
        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown has run.
        mWebView.destroy();
    }

    /**
     * xUtils binds this handler to the share button's click.
     */
    @Event(value = {
            R.id.ImageButton_Share
    })
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Share:
                showShareDialog();
                break;
        }
    }

    /**
     * Each dialog choice maps to one share method; the Moments choice reuses the WeChat path with
     * isCircles set to true.
     */
    private void showShareDialog() {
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

    /**
     * 微信分享
     *
     * @param isCircles 是否分享到朋友圈
     */
    private void doShareWx(boolean isCircles) {
        if (mShareInfo != null) {
            if (isCircles) {
                // 微信朋友圈描述，将标题、描述一起作为标题显示到微信朋友圈
                String title = String.format("『%s』", mShareInfo.getTitle()) + " " + mShareInfo.getDesc();
                WeixinShareUtils.shareToWeixin(TravelsDetailH5Activity.this, mUrl, title,
                        mShareInfo.getDesc(), mShareInfo.getImg(), isCircles);
            } else {
                WeixinShareUtils.shareToWeixin(TravelsDetailH5Activity.this, mUrl, mShareInfo.getTitle(),
                        mShareInfo.getDesc(), mShareInfo.getImg(), isCircles);
            }
        }
    }

    /**
     * 微博分享
     */
    private void doShareWb() {
        if (mShareInfo != null) {
            String title = mShareInfo.getTitle();
            // Weibo gets one text line: title "Trip" and desc "Nice" give "『Trip』 Nice " followed
            // by the page URL and a fixed handle.
            String desc = String.format("『%s』", mShareInfo.getTitle()) + " " + mShareInfo.getDesc()
                    + " " + mUrl + " @ExampleApp";
            String imgUrl = mShareInfo.getImg();
            WbShareUtils.shareToWB(this, title, desc, mUrl, imgUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareQQListener != null) {
            // Hands QQ share results back to the SDK, which reports them to mShareQQListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }

    /**
     * 分享到QQ
     */
    private void doShareQQ() {
        if (mShareInfo == null) {
            return;
        }
        Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());//必填
        params.putString("summary", mShareInfo.getDesc());//选填
        // targetUrl is the first page address (mUrl), not the page currently shown.
        params.putString("targetUrl", mUrl);//必填,QQ消息中点击后的URL
        params.putString("imageUrl", mShareInfo.getImg());//选填
        mTencent.shareToQQ(TravelsDetailH5Activity.this, params, mShareQQListener);
    }

    /**
     * 分享到QQ空间
     */
    private void doShareQQZone() {
        if (mShareInfo == null) {
            return;
        }
        final Bundle params = new Bundle();
        //分享的类型
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary", mShareInfo.getDesc());
        params.putString("targetUrl", mUrl);
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(mShareInfo.getImg());
        // QQ Zone takes a list of image URLs; here it holds just the one share image.
        params.putStringArrayList("imageUrl", imageUrlList);
        mTencent.shareToQzone(this, params, mShareQQListener);
    }

    /**
     * Only logs QQ share outcomes; the user sees no success, error or cancel message.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }

    /**
     * The WebView calls these methods on its own background thread, not the UI thread, so any view
     * work is posted with runOnUiThread.
     */
    public final class JavaScriptInterface {
        @JavascriptInterface
        public void copySuccess(String lineId) {
            // The toast must run on the UI thread; lineId is only logged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(TravelsDetailH5Activity.this, "复制成功");
                }
            });
            Logger.d(TAG, "lineId = " + lineId);
        }

        @JavascriptInterface
        public void showImgCover(String showStr) {
            // All backslashes are removed first, so the offsets below apply to the unescaped text.
            String sp = showStr.replaceAll("\\\\", "");
            int len = sp.length();
            // The photo index is the one character just before the last character. For a
            // 40-character string it is the character at position 38. Because it is a single
            // character, only positions 0 to 9 can be expressed.
            String index = sp.substring(len - 2, len - 1);
            Logger.d(TAG, "index = " + index);
            // The JSON payload is what is left after cutting 10 leading and 12 trailing
            // characters. For 40 characters that is positions 10 to 27. Input shorter than 12
            // characters makes substring throw.
            showStr = sp.substring(10, len - 12);
            Logger.d(TAG, "showStr = " + showStr);
            TravelsShowInfo showInfo = null;
            try {
                // A parse failure leaves showInfo null, so no photo pager opens.
                showInfo = JSON.parseObject(showStr, TravelsShowInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (showInfo != null) {
                Logger.d(TAG, "showInfo = " + showInfo);
                UserInfo userInfo = showInfo.getUser();
                PhotoPagerInfo info = new PhotoPagerInfo(userInfo.getUserId(), userInfo.getAvatar(), userInfo.getNickname());
                info.setPhotoList(showInfo.getPostImageList());
                info.setPosition(Integer.parseInt(index));
                info.setFromType(2);
                UiHelper.toPhotoPagerActivity(TravelsDetailH5Activity.this, info);
            }
        }

        @JavascriptInterface
        public void canShare(String share) {
            try {
                // If parsing throws, the field is not assigned and keeps any earlier share data.
                mShareInfo = JSON.parseObject(share, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "ShareInfo = " + mShareInfo);
        }

        @JavascriptInterface
        public void contactClick(String s) {
            Logger.d(TAG, "chat s = " + s);
            ExpertInfo info = null;
            try {
                info = JSON.parseObject(s, ExpertInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info != null) {
                // The avatar, nickname and global key are cached in RongIM before the private chat
                // starts, so the chat is keyed by the same id that was just cached.
                Uri uri = Uri.parse(info.getAvatar());
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(info.getGlobalKey(), info.getNickname(), uri));
                RongIM.getInstance().startPrivateChat(TravelsDetailH5Activity.this, info.getGlobalKey(), info.getNickname());
            }
        }

        /**
         * 向下移动，显示标题、分享按钮
         */
        @JavascriptInterface
        public void touchMoveDown() {
            Logger.d(TAG, "touchMoveDown");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isShowing) {
                        // Scrolling down makes the toolbar opaque: white background, dark back and
                        // share icons, and a visible title. touchMoveUp reverses each of these
                        // changes.
                        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                        mToolbar.setNavigationIcon(R.drawable.ic_top_back);
                        mImgbShare.setImageResource(R.drawable.ic_share_black);
                        mTvTitle.setVisibility(View.VISIBLE);
                        isShowing = true;
                    }
                }
            });
        }

        /**
         * 向上移动，隐藏标题、分享按钮
         */
        @JavascriptInterface
        public void touchMoveUp() {
            Logger.d(TAG, "touchMoveUp");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing) {
                        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mToolbar.setNavigationIcon(R.drawable.ic_top_back_white);
                        mImgbShare.setImageResource(R.drawable.ic_share_white);
                        mTvTitle.setVisibility(View.GONE);
                        isShowing = false;
                    }
                }
            });
        }
    }
}
