/*
 * Shows a web page, loaded from the "h5_url" extra with the user's token as a request header,
 * inside a scrolling WebView with a toolbar that switches style as the page scrolls. Page scripts
 * call the "Android" bridge to hand over share data, which the share dialog then sends through the
 * WeChat, Weibo and Tencent helpers. They can also request a trace edit, which opens a date dialog
 * and sends the new date to the presenter. The presenter's responses, and EventBus trace updates,
 * reload the page, so EventBus registration in onCreate and unregistration in onDestroy must stay
 * paired.
 */
package com.lorraro.program.ui.h5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.common.ShareInfo;
import com.lorraro.program.data.entity.common.TraceEditInfo;
import com.lorraro.program.data.entity.destination.DestinationInfo;
import com.lorraro.program.data.event.DateEvent;
import com.lorraro.program.data.event.TraceUpdateEvent;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.ui.destination.presenter.DestPresenter;
import com.lorraro.program.ui.destination.view.DestView;
import com.lorraro.program.ui.line.DatePickerFragment;
import com.lorraro.program.ui.trace.AddTraceDialog;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.widget.ScrollingListener;
import com.lorraro.program.widget.ScrollingWebView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_footprint_my_h5)
public class FootprintMyH5Activity extends BaseActivity implements DestView {

    private static final String TAG = "FootprintMyH5Activity";

    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.ImageView_Map)
    private ImageView mImgMap;
    @ViewInject(R.id.ImageButton_Add)
    private ImageButton mImgbAdd;
    @ViewInject(R.id.ImageButton_More)
    private ImageButton mImgbOp;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.WebView_H5)
    private ScrollingWebView mWebView;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;

    private Tencent mTencent;
    private PopupWindow mPopAdd;
    private PopupWindow mPopOp;
    private DestPresenter mPresenter;
    private AddTraceDialog mAddTraceDialog;

    private String mUrl;
    /**
     * True while the toolbar shows its opaque style (white background, dark icons, visible title);
     * the scroll callbacks use it so each style switch happens once per direction change rather
     * than on every scroll event.
     */
    private boolean isShowing = false;
    /**
     * Set only by the page through editClick; read by showAddTraceDialog and onOkClick.
     */
    private TraceEditInfo mTraceEditInfo;
    /**
     * Null until the page calls canShare, and every share method returns without doing anything
     * while it is null.
     */
    private ShareInfo mShareInfo;
    private BaseUiListener mShareQQListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work so events are received for the whole life of the
        // activity; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        mUrl = getIntent().getStringExtra("h5_url");
        // A restored state overrides the intent extra, so after recreation the page comes from the
        // URL saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInfoUpdate(TraceUpdateEvent event){
        // onPageFinished hides this loading view again once the reload completes.
        mLoadingView.showLoading();
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateSelect(DateEvent event){
        String date = event.getDate();
        // Only the most recently created dialog receives the date; events arriving before any edit
        // request are ignored.
        if (mAddTraceDialog != null){
            mAddTraceDialog.setDate(date);
        }
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPresenter = new DestPresenter(this);
        initAddPop();
        initOpPop();
    }

    private void initAddPop() {
        // Each popup is built once here and reused, toggled by click() and dismissed by its own
        // items.
        View addView = getLayoutInflater().inflate(R.layout.pop_add_trace, null);
        // The fourth argument makes the popup focusable, so it takes touch and key input while
        // shown.
        mPopAdd = new PopupWindow(addView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopAdd.setOutsideTouchable(false);
        TextView tvImport = (TextView) addView.findViewById(R.id.TextView_Import);
        TextView tvAdd = (TextView) addView.findViewById(R.id.TextView_Add);
        tvImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopAdd.dismiss();
                UiHelper.toTraceUploadActivity(FootprintMyH5Activity.this, 2);
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopAdd.dismiss();
                UiHelper.toDestinationSearchActivity(FootprintMyH5Activity.this, 2);
            }
        });
    }

    private void initOpPop() {
        View topOpView = getLayoutInflater().inflate(R.layout.pop_op_trace, null);
        mPopOp = new PopupWindow(topOpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopOp.setOutsideTouchable(false);
        TextView tvShare = (TextView) topOpView.findViewById(R.id.TextView_Share);
        TextView tvResident = (TextView) topOpView.findViewById(R.id.TextView_Resident);
        TextView tvDelete = (TextView) topOpView.findViewById(R.id.TextView_Delete);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                showShareDialog();
            }
        });
        tvResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                UiHelper.toResidentActivity(FootprintMyH5Activity.this);
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOp.dismiss();
                UiHelper.toMyTraceActivity(FootprintMyH5Activity.this);
            }
        });
    }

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

    private void doShareWx(boolean shareToFriendCircle) {
        if (mShareInfo != null) {
            // The plain share uses the page's title; the friend-circle share builds its title from
            // the user's nickname plus the description without its first character, so a desc of
            // "Xvisited 3 cities" and nickname "nick" give "nickvisited 3 cities".
            if (!shareToFriendCircle) {
                WeixinShareUtils.shareToWeixin(FootprintMyH5Activity.this, mUrl,
                        mShareInfo.getTitle(), mShareInfo.getDesc(), mShareInfo.getImg(),
                        shareToFriendCircle);
            } else {
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                WeixinShareUtils.shareToWeixin(FootprintMyH5Activity.this, mUrl,
                        userInfo.getNickname() + mShareInfo.getDesc().substring(1),
                        mShareInfo.getDesc(), mShareInfo.getImg(), shareToFriendCircle);
            }
        }
    }

    private void doShareWb() {
        if (mShareInfo != null) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            String url = mUrl;
            String title = mShareInfo.getTitle();
            // Builds the post text from the nickname, the description minus its first character,
            // the page URL and a fixed tag, so nick and "Xvisited" give "nickvisited <url>
            // @SampleTrips".
            String desc = userInfo.getNickname() + mShareInfo.getDesc().substring(1) + " " + mUrl + " @SampleTrips";
            String imgUrl = mShareInfo.getImg();
            WbShareUtils.shareToWB(FootprintMyH5Activity.this, title, desc, url, imgUrl);
        }
    }

    private void initWebView() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<>();
        // The token header is passed only on the initial loadUrl call below; the other load paths
        // in this class (reload and the plain loadUrl in shouldOverrideUrlLoading) take no header
        // map.
        map.put("token", userInfo.getToken());
        // Registered before the first load so page scripts can reach canShare and editClick
        // through the name "Android".
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // External links are handed to the browser first; only the remaining URLs reach
                // the keyword checks.
                if (UiHelper.toBrowserIfOutside(FootprintMyH5Activity.this, url)) {
                    return true;
                }
                Logger.d(TAG, "url = " + url);
                boolean run = true;
                // Checks run in this order, so a URL containing both "home" and "map" opens the
                // personal page; the first matching keyword decides the screen, and true tells the
                // WebView not to load the URL itself.
                if (url.contains("home")) {
                    UiHelper.toPersonalH5Activity(FootprintMyH5Activity.this, url);
                } else if (url.contains("poi")) {
                    UiHelper.toDestinationH5Activity(FootprintMyH5Activity.this, url);
                } else if (url.contains("travels")) {
                    UiHelper.toTravelsDetailH5Activity(FootprintMyH5Activity.this, url);
                } else if (url.contains("map")) {
                    UiHelper.toCommonH5Activity(FootprintMyH5Activity.this, url);
                } else {
                    // Any other URL stays in this WebView with the toolbar title hidden, and the
                    // method returns false.
                    mTvTitle.setVisibility(View.GONE);
                    mWebView.loadUrl(url);
                    run = false;
                }
                return run;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows the page title but is only visible while the opaque
                // toolbar style is active.
                mTvTitle.setText(title);
                Logger.d(TAG, "title = " + title);
            }
        });
        mWebView.setScrollingListener(new ScrollingListener() {
            @Override
            public void isScrollingDown() {
                // Returns the toolbar to its transparent style with white icons and no title; the
                // guard skips the work when already in that style.
                if (isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back_white);
                    mImgMap.setImageResource(R.drawable.ic_city_map);
                    mImgbAdd.setImageResource(R.drawable.ic_line_add_white);
                    mImgbOp.setImageResource(R.drawable.ic_more_white);
                    mTvTitle.setVisibility(View.GONE);
                    isShowing = false;
                }
            }

            @Override
            public void isScrollingUp() {
                // Switches to the opaque white toolbar with dark icons and the page title, once
                // per change of direction.
                if (!isShowing) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    mToolbar.setNavigationIcon(R.drawable.ic_top_back);
                    mImgMap.setImageResource(R.drawable.ic_city_map_black);
                    mImgbAdd.setImageResource(R.drawable.ic_line_add);
                    mImgbOp.setImageResource(R.drawable.ic_more_black);
                    mTvTitle.setVisibility(View.VISIBLE);
                    isShowing = true;
                }
            }
        });
        mLoadingView.showLoading();
        Logger.d(TAG, "url = " + mUrl);
        mWebView.loadUrl(mUrl, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here, after which reload callbacks must not reach it;
        // unregistering stops further EventBus deliveries.
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(List<DestinationInfo> list) {
        // Both presenter callbacks only reload the page so it shows the changed trace data.
        mWebView.reload();
    }

    @Override
    public void onResponse() {
        mWebView.reload();
    }

    @Override
    public void showPop(String msg) {
    }

    @Override
    public void showPop(int resId) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareQQListener != null) {
            // Forwards results from the Tencent share screens so BaseUiListener receives
            // completion, error or cancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }

    private void showAddTraceDialog() {
        // Expects a trip time of the form year/month; "aaaa/bb" becomes "aaaa-bb-15", always using
        // day 15 as the dialog's starting date.
        String[] arr = mTraceEditInfo.getTripTime().split("/");
        String date = arr[0] + "-" + arr[1] + "-15";
        mAddTraceDialog = new AddTraceDialog(this,
                mTraceEditInfo.getPoiName(), date);
        mAddTraceDialog.setOnAddClick(new AddTraceDialog.OnAddTraceClick() {
            @Override
            public void onDateClick() {
                // The picker opens at today's date, not the dialog's date; a chosen date reaches
                // the dialog only through onEventDateSelect.
                DialogFragment fragment = DatePickerFragment.newInstance(DateUtil
                        .format(System.currentTimeMillis(), "yyyy-MM-dd"));
                fragment.show(getSupportFragmentManager(), "datePicker");
            }

            @Override
            public void onOkClick() {
                // Reads the date after dismissing and sends it with a fixed midnight time, e.g.
                // "aaaa-bb-15 00:00:00", keyed by the trace id from the page.
                mAddTraceDialog.dismiss();
                String date = mAddTraceDialog.getDate();
                mPresenter.updateTraceDate(mTraceEditInfo.getId(), date + " 00:00:00");
            }
        });
        mAddTraceDialog.show();
    }

    private void doShareQQ() {
        if (mShareInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Bundle keys follow the Tencent share API; the target link is always this page's URL
        // rather than a URL from ShareInfo.
        bundle.putInt("req_type", 1);
        bundle.putString("title", mShareInfo.getTitle());
        bundle.putString("summary", mShareInfo.getDesc());
        bundle.putString("targetUrl", mUrl);
        bundle.putString("imageUrl", mShareInfo.getImg());
        mTencent.shareToQQ(this, bundle, mShareQQListener);
    }

    private void doShareQQZone() {
        if (mShareInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", mShareInfo.getTitle());
        bundle.putString("summary", mShareInfo.getDesc());
        bundle.putString("targetUrl", mUrl);
        // The Qzone call takes its image as a list, here holding the single ShareInfo image.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(mShareInfo.getImg());
        bundle.putStringArrayList("imageUrl", imageUrlList);
        mTencent.shareToQzone(this, bundle, mShareQQListener);
    }

    /**
     * xUtils binds this method as the click handler for the three views listed.
     */
    @Event({R.id.ImageButton_More, R.id.ImageButton_Add, R.id.ImageView_Map})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_More:
                // Each menu button toggles its own popup, opening it under the button or closing
                // it if already open.
                if (mPopOp.isShowing()) {
                    mPopOp.dismiss();
                } else {
                    mPopOp.showAsDropDown(mImgbOp);
                }
                break;
            case R.id.ImageButton_Add:
                if (mPopAdd.isShowing()) {
                    mPopAdd.dismiss();
                } else {
                    mPopAdd.showAsDropDown(mImgbAdd);
                }
                break;
            case R.id.ImageView_Map:
                UiHelper.toTraceMapActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Methods here are called by page JavaScript through the "Android" name.
     */
    public final class JavaScriptInterface {

        /**
         * The page announces what can be shared; if parsing fails the previous ShareInfo, possibly
         * null, is kept.
         */
        @JavascriptInterface
        public void canShare(String jsonStr) {
            try {
                mShareInfo = JSON.parseObject(jsonStr, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "ShareInfo = " + mShareInfo);
        }

        /**
         * These bridge calls arrive off the main thread, so the dialog is shown via runOnUiThread;
         * a failed parse leaves the previous TraceEditInfo in place.
         */
        @JavascriptInterface
        public void editClick(String jsonStr) {
            Logger.d(TAG, "EditInfo = " + jsonStr);
            try {
                mTraceEditInfo = JSON.parseObject(jsonStr, TraceEditInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "TraceEditInfo = " + mTraceEditInfo);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAddTraceDialog();
                }
            });
        }
    }

    /**
     * Receives the outcome of the QQ and Qzone shares and only logs it.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            // Logs the code, message and detail from UiError so failed shares can be traced in the
            // log.
            Logger.d(TAG, "onError--code:" + uiError.errorCode
                    + ", msg:" + uiError.errorMessage
                    + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }
}
