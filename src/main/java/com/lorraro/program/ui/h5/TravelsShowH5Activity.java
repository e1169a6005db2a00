/*
 * Shows a single travel "show" page in a WebView and lets that page edit, refresh or delete it.
 * The initial load sends the user's token as a header. Navigation reloads the same address in
 * place, sends "home" links to the personal page and opens every other internal link in a new
 * instance of this activity. The "Android" JavaScript bridge posts EventBus update events, opens
 * the photo pager, or asks for a delete confirmation. Confirmed deletes go through
 * TravelsPresenter, whose TravelsView callbacks broadcast the change and close the screen.
 */
package com.lorraro.program.ui.h5;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.lorraro.program.data.entity.common.PhotoPagerInfo;
import com.lorraro.program.data.entity.line.TravelsInfo;
import com.lorraro.program.data.entity.line.TravelsShowInfo;
import com.lorraro.program.data.event.LineTravelsUpdateEvent;
import com.lorraro.program.data.event.TravelsShowUpdateEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.line.presenter.TravelsPresenter;
import com.lorraro.program.ui.line.view.TravelsView;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.widget.CustomWebview;
import com.lorraro.program.widget.LoadingView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 游记显示Activity
 */

@ContentView(R.layout.activity_common_h5)
public class TravelsShowH5Activity extends BaseActivity implements TravelsView {
    private static final String TAG = "TravelsShowH5Activity";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;
    @ViewInject(R.id.WebView_H5)
    private CustomWebview mWebView;

    /**
     * Address loaded at start. It is also the reference for in-place reloads and the source of the
     * show id used when deleting.
     */
    private String mUrl;

    /**
     * Created in initViews, before any bridge call can reach showDeleteDialog; its results come
     * back through the TravelsView methods below.
     */
    private TravelsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getIntent().getStringExtra("h5_url");
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }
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
        mPresenter = new TravelsPresenter(this);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<>();
        // The token header accompanies only this initial load.
        map.put("token", userInfo.getToken());

        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        mWebView.setWebViewClient(new WebViewClient() {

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
                // 证书错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (UiHelper.toBrowserIfOutside(TravelsShowH5Activity.this, url)) {
                    return true;
                }
                Logger.d(TAG, "OverrideUrl Url = " + url);
                boolean ret = true;
                // Only an exact string match reloads here: mUrl with one extra query parameter
                // counts as a different address.
                if (mUrl.equals(url)) {
                    mWebView.loadUrl(url);
                    ret = false;
                } else {
                    if (url.contains("home")) {
                        UiHelper.toPersonalH5Activity(TravelsShowH5Activity.this, url);
                    }  else {
                        // Any other internal link opens a new instance of this activity, so nested
                        // shows stack up and Back returns through them.
                        UiHelper.toTravelsShowH5Activity(TravelsShowH5Activity.this, url);
                    }
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d(TAG, "title = " + title);
                mTvTitle.setText(title);
            }
        });
        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, map);
    }

    @Override
    public void onBackPressed() {
        // Back steps through this WebView's history first and closes the activity only when no
        // history is left.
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

    /**
     * Called from page JavaScript on the WebView's background thread; UI work such as the delete
     * dialog is posted to the UI thread.
     */
    private final class JavaScriptInterface {
        @JavascriptInterface
        public void editTravelShow(String str) {
            Logger.d(TAG, "editTravelShow, s = " + str);
            // Notifies TravelsShowUpdateEvent subscribers and closes this screen; the string
            // argument is only logged.
            EventBus.getDefault().post(new TravelsShowUpdateEvent());
            finish();
        }

        @JavascriptInterface
        public void reloadTravelShow() {
            Logger.d(TAG, "reloadTravelShow");
            // Only broadcasts LineTravelsUpdateEvent; this page itself is not reloaded.
            EventBus.getDefault().post(new LineTravelsUpdateEvent());
        }

        @JavascriptInterface
        public void delTravelShow() {
            Logger.d(TAG, "delTravelShow");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDeleteDialog();
                }
            });
        }

        @JavascriptInterface
        public void showImgCover(String showStr) {
            // Parses the same backslash-stripped format as the detail activity: the index is the
            // character before the last one, and the JSON payload is what remains after cutting 10
            // leading and 12 trailing characters.
            String sp = showStr.replaceAll("\\\\", "");
            int len = sp.length();
            String index = sp.substring(len - 2, len - 1);
            Logger.d(TAG, "index = " + index);
            showStr = sp.substring(10, len - 12);
            Logger.d(TAG, "showStr = " + showStr);
            TravelsShowInfo showInfo = null;
            try {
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
                UiHelper.toPhotoPagerActivity(TravelsShowH5Activity.this, info);
            }
        }
    }

    private void showDeleteDialog() {
        // Deletion is offered only for detail addresses; for any other mUrl no dialog appears.
        if (mUrl.contains("/tls/open/web/travels/show/detail?showId=")) {
            // The id is the text after the first '=': ".../detail?showId=42" gives 42. Any later
            // '=' in the address adds text that makes parseInt throw.
            final int travelsShowId = Integer.parseInt(mUrl.split("=")[1]);
            Logger.d(TAG, "travelsShowId = " + travelsShowId);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认删除此游记？");
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The presenter does the removal; on success it calls onResponse() below.
                    mPresenter.removeTravelsShow(travelsShowId);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onResponse(TravelsInfo travelsInfo) {

    }

    /**
     * After a delete, list screens are told to refresh and this screen closes.
     */
    @Override
    public void onResponse() {
        EventBus.getDefault().post(new LineTravelsUpdateEvent());
        finish();
    }

    @Override
    public void showPop(String text) {
        // Presenter messages are shown as toasts, either as plain text or by string resource id.
        ToastUtil.showToast(this, text);
    }

    @Override
    public void showPop(int resId) {
        ToastUtil.showToast(this, resId);
    }
}
