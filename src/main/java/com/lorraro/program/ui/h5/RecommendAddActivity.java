/*
 * Hosts a web page where the user builds a place recommendation for a group chat. The URL and
 * group id come from the intent, or from saved state after a restart, and the page loads with the
 * login token as an extra header. The page calls rcmdDetail with JSON, which is parsed and sent to
 * group mGroupId as an RcmdChatMessage. When the send succeeds, the recommendation list for that
 * line opens in a common web screen. Through the same bridge the page can also hide and show the
 * toolbar.
 */
package com.lorraro.program.ui.h5;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.message.RcmdChatInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.message.entity.RcmdChatMessage;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recommend_add_h5)
public class RecommendAddActivity extends BaseActivity {

    private static final String TAG = "RecommendAddActivity";

    /**
     * The same key names both the intent extra and the saved-state entry, so the group id is read
     * the same way in both cases.
     */
    public static final String EXTRA_KEY_GROUP_ID = "group_id";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;

    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    private String mUrl;

    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getIntent().getStringExtra("h5_url");
        mGroupId = getIntent().getStringExtra(EXTRA_KEY_GROUP_ID);
        // Saved values replace the intent extras so that a restarted screen posts to the same
        // group.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
            mGroupId = savedInstanceState.getString(EXTRA_KEY_GROUP_ID);
        }

        initViews();
        initWebview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("h5_url", mUrl);
        outState.putString(EXTRA_KEY_GROUP_ID, mGroupId);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebview() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        final HashMap<String, String> map = new HashMap<>();
        // Only this first load sends the token header; pages the user navigates to afterwards load
        // without it.
        map.put("token", userInfo.getToken());
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        mWebView.setWebViewClient(new WebViewClient() {

            // Both error callbacks only defer to the default behaviour, so load failures get no
            // handling of their own here.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request, so a page with a certificate problem is never
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UiHelper.toBrowserIfOutside(RecommendAddActivity.this, url)) {
                    return true;
                }
                // Links that are not sent to the browser fall through to the default behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(title);
            }
        });

        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, map);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and closes the screen only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    public final class JavaScriptInterface {

        /**
         * Called from page script on the WebView's bridge thread; if the JSON fails to parse,
         * rcmdChatInfo stays null and nothing is sent.
         */
        @JavascriptInterface
        public void rcmdDetail(String s) {
            Logger.d(TAG, "rcmdDetail = " + s);
            RcmdChatInfo rcmdChatInfo = null;
            try {
                rcmdChatInfo = JSON.parseObject(s, RcmdChatInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rcmdChatInfo != null) {
                sendGroupMessage(rcmdChatInfo);
            }
        }

        @JavascriptInterface
        public void hideHeader() {
            Logger.d(TAG, "hideHeader");
            // Bridge calls do not arrive on the main thread, so the toolbar change is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToolbar.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void showHeader() {
            Logger.d(TAG, "showHeader");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void sendGroupMessage(final RcmdChatInfo rcmdChatInfo) {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // The card title is the sender's nickname followed by a fixed suffix.
        String title = userInfo.getNickname() + "推荐了地点";
        RcmdChatMessage rcmdChatMessage = new RcmdChatMessage(
                rcmdChatInfo.getLineId(), title, rcmdChatInfo.getDescription(), rcmdChatInfo.getPois());
        // The message targets the group conversation named by mGroupId, which comes from the
        // intent or from saved state.
        Message message = Message.obtain(mGroupId, Conversation.ConversationType.GROUP, rcmdChatMessage);
        // The second and third arguments are the push content and push data that RongIM shows for
        // this message.
        RongIM.getInstance().sendMessage(
                message,
                userInfo.getNickname() + "增加了行程推荐",
                rcmdChatInfo.getDescription(),
                new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                        Logger.d(TAG, "send onAttached");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Logger.d(TAG, "send success");
                        // On success the same lineId is used to open its recommendation list, so
                        // the user sees the list that now includes the new entry.
                        String url = "https://m.app.example/tls/open/web/line/rcmd/list?lineId=" + rcmdChatInfo.getLineId();
                        UiHelper.toCommonH5Activity(RecommendAddActivity.this, url);
                    }

                    // A failed send is only logged, and the user stays on this page without any
                    // notice.
                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Logger.d(TAG, "send onError");
                    }
                }
        );
    }
}
