/*
 * Shows a destination web page in a scrolling WebView and bridges that page to native screens.
 * Link taps are routed by URL substrings to other H5 screens through UiHelper. The page's script
 * calls JavaScriptInterface under the name "Android" to supply share data, a point to navigate to,
 * and a photo set to view. canShare stores mShareInfo, which every share action needs before it
 * does anything, and navClick stores mGeo, which the map launchers read after the user picks an
 * installed app. Scrolling switches the toolbar between a transparent style and a white style.
 */
package com.lorraro.program.ui.h5;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.lorraro.program.data.entity.destination.Point;
import com.lorraro.program.data.entity.line.TravelsShowInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;
import com.lorraro.program.ui.common.ShareDialog;
import com.lorraro.program.utils.Logger;
import com.lorraro.program.utils.MapUtil;
import com.lorraro.program.utils.ToastUtil;
import com.lorraro.program.wbapi.WbShareUtils;
import com.lorraro.program.widget.LoadingView;
import com.lorraro.program.widget.ScrollingListener;
import com.lorraro.program.widget.ScrollingWebView;
import com.lorraro.program.wxapi.WeixinShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_destination_h5)
public class DestinationH5Activity extends BaseActivity {
    private static final String TAG = "DestinationH5Activity";
    @ViewInject(R.id.WebView_H5)
    private ScrollingWebView mWebView;
    @ViewInject(R.id.Toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.ImageButton_Share)
    private ImageButton mImgbShare;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.LoadingView)
    private LoadingView mLoadingView;
    
    /**
     * Page address from the "h5_url" extra, or from saved state after recreation; it is also the
     * link target in every share.
     */
    private String mUrl;
    private Tencent mTencent;
    private BaseUiListener mShareQQListener;
    /**
     * Last point parsed by navClick; the three map launchers read it, so it must be set before the
     * navigation dialog appears.
     */
    private Point mGeo;
    /**
     * Set only by the page through canShare; while it is null, every share action returns without
     * sharing.
     */
    private ShareInfo mShareInfo;
    /**
     * True while the toolbar uses its white, titled style, so each scroll callback restyles only
     * when the direction changes rather than on every event.
     */
    private boolean isShowing = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getIntent().getStringExtra("h5_url");
        // Saved state wins over the intent extra, so a recreated activity reloads the address it
        // stored in onSaveInstanceState.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("h5_url");
        }
        // Both QQ share actions use this SDK instance, and their callbacks come back through
        // onActivityResult to mShareQQListener.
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
    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initWebView() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        HashMap<String, String> extraHeaders = new HashMap<>();
        // The token header goes only with the initial load at the end of this method; loads made
        // later by the WebView client pass no extra headers.
        extraHeaders.put("token", userInfo.getToken());

        // Page scripts reach JavaScriptInterface as window.Android; its methods are called off the
        // UI thread, which is why navClick posts checkMap back with runOnUiThread.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner shown just before the first load; nothing shows it again for
                // later pages.
                mLoadingView.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that UiHelper hands to an outside browser stop here and are not loaded.
                if (UiHelper.toBrowserIfOutside(DestinationH5Activity.this, url)) {
                    return true;
                }
                Logger.d(TAG, "url = "+ url);
                // The checks run in order and the first matching substring wins, so a URL like
                // .../poi/line opens the destination screen rather than the line screen, and
                // anything containing "nearby" goes to the common screen before any other check.
                boolean isHandle = true;
                if (url.contains("nearby")) {
                    UiHelper.toCommonH5Activity(DestinationH5Activity.this, url);
                } else if (url.contains("poi")) {
                    UiHelper.toDestinationH5Activity(DestinationH5Activity.this, url);
                } else if (url.contains("art")) {
                    UiHelper.toBannerH5Activity(DestinationH5Activity.this, url);
                } else if (url.contains("travels/show")) {
                    UiHelper.toTravelsShowH5Activity(DestinationH5Activity.this, url);
                } else if (url.contains("travels/detail")) {
                    UiHelper.toTravelsDetailH5Activity(DestinationH5Activity.this, url);
                } else if (url.contains("line")) {
                    UiHelper.toLineDetailH5Activity(DestinationH5Activity.this, url);
                } else if (url.contains("home")) {
                    UiHelper.toPersonalH5Activity(DestinationH5Activity.this, url);
                } else {
                    // Unmatched URLs are loaded into this same WebView, and false is returned.
                    mWebView.loadUrl(url);
                    isHandle = false;
                }

                return isHandle;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d(TAG, "title = "+title);
                // The page title fills the toolbar text, which is visible only in the white style.
                mTvTitle.setText(title);
            }
        });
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

        // Stays visible until onPageFinished fires.
        mLoadingView.showLoading();

        Logger.d(TAG, "url = "+mUrl);
        mWebView.loadUrl(mUrl, extraHeaders);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
    @Event(R.id.ImageButton_Share)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ImageButton_Share:
                showShareDialog();
                break;
        }
    }
    public final class JavaScriptInterface {
        @JavascriptInterface
        public void canShare(String result) {
            try {
                // A parse failure is printed and leaves the earlier mShareInfo in place, which may
                // still be null.
                mShareInfo = JSON.parseObject(result, ShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "ShareInfo = "+mShareInfo);
        }

        @JavascriptInterface
        public void navClick(String result) {
            Logger.d(TAG, "navClick = "+result);
            try {
                // On a parse failure mGeo keeps its earlier value, so a point sent before can
                // still open the dialog.
                mGeo = JSON.parseObject(result, Point.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mGeo != null) {
                // checkMap shows a toast or a dialog, so it has to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkMap();
                    }
                });
            }

        }

        @JavascriptInterface
        public void showImgCover(String showStr) {
            // Backslashes are stripped first, so the positions below count on the unescaped text.
            String subStr = showStr.replaceAll("\\\\", "");
            int length = subStr.length();
            // the picked image index is the second-to-last character; the JSON sits between a fixed prefix and suffix
            String index = subStr.substring(length-2, length-1);
            Logger.d(TAG, "index = "+index);
            // Worked example: for an unescaped length of 30, the index is the single character at
            // position 28 and the JSON is positions 10 to 17; only a single-digit index can be
            // read this way.
            subStr = subStr.substring(10, length-12);
            Logger.d(TAG, "showStr = "+subStr);
            TravelsShowInfo showInfo = null;
            try {
                showInfo = JSON.parseObject(subStr, TravelsShowInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opens the photo pager at the chosen index with the uploader's id, avatar and
            // nickname and the post's image list; nothing opens if the JSON did not parse.
            if (showInfo != null) {
                Logger.d(TAG, "showInfo = "+ showInfo);
                UserInfo uploadUser = showInfo.getUser();
                PhotoPagerInfo info = new PhotoPagerInfo(uploadUser.getUserId(), uploadUser.getAvatar(), uploadUser.getNickname());
                info.setPhotoList(showInfo.getPostImageList());
                info.setPosition(Integer.parseInt(index));
                info.setFromType(2);
                UiHelper.toPhotoPagerActivity(DestinationH5Activity.this, info);
            }

        }

    }

    private void showShareDialog() {
        // Each dialog entry maps to one share method; the two WeChat entries use the same method
        // and differ only in the flag.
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
     * Shares the page URL with the title, description and image the page supplied; the flag is
     * true for the friend-circle entry and false for a chat.
     */
    private void doShareWx(boolean shareToFriendCircle) {
        if (mShareInfo != null) {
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
            // The Weibo text carries the description, the page URL and a mention, so the link
            // appears in the text as well as being passed as url.
            String desc = mShareInfo.getDesc()+" "+mUrl+" @ExampleTrip";
            String imgUrl = mShareInfo.getImg();
            WbShareUtils.shareToWB(this, title, desc, url, imgUrl);

        }
    }

    /**
     * Adds a label for each installed map app in a fixed order of Baidu, Amap, then Google; with
     * none installed it only shows a toast.
     */
    private void checkMap() {
        List<String> mapList = new ArrayList<>();
        if (MapUtil.isAvilible(this, "com.baidu.BaiduMap")) {
            mapList.add("百度地图导航");
        }
        if (MapUtil.isAvilible(this, "com.autonavi.minimap")) {
            mapList.add("高德地图导航");
        }
        if (MapUtil.isAvilible(this, "com.google.android.apps.maps")) {
            mapList.add("谷歌地图导航");
        }
        if (mapList.isEmpty()) {
            ToastUtil.showToast(this, "未检测到任何地图软件");
        } else {
            showNavigationDialog(mapList);
        }
    }
    /**
     * Copies the labels into a final array that both the dialog and its click listener read.
     */
    private void showNavigationDialog(List<String> mapList) {
        int size = mapList.size();
        final String[] items = new String[size];
        for (int i=0; i<size; i++) {
            items[i] = mapList.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // The choice is mapped back by a substring of the label that checkMap added, so
                // any label other than the Baidu and Amap ones falls through to Google.
                if (items[index].contains("百度")) {
                    startBaiduNav();
                } else if (items[index].contains("高德")) {
                    startGaodeNav();
                } else {
                    startGoogleNav();
                }
            }
        }).create();

        alertDialog.show();
    }
    /**
     * Builds a Baidu Maps intent URI that marks mGeo's coordinates, using its name as title and
     * content; a malformed URI is printed and nothing is launched.
     */
    private void startBaiduNav() {
        try {
            Intent intent = Intent.getIntent("intent://map/marker?location="+mGeo.getLat()+","+mGeo.getLng()+"&title="+mGeo.getName()+"&content="+mGeo.getName()+"&src=yourLorraro|Lorraro#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens Amap at mGeo's coordinates with its name; as with Baidu, a URISyntaxException stops
     * the launch.
     */
    private void startGaodeNav() {
        try {
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication="
                    + "ExampleTrip" + "&poiname=" + mGeo.getName() + "&lat=" + mGeo.getLat()
                    + "&lon=" + mGeo.getLng() + "&dev=0");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * Google Maps gets the point's name as the destination address, not its coordinates, through a
     * plain VIEW intent on a maps web URL.
     */
    private void startGoogleNav() {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri u = Uri.parse("http://maps.google.com/maps?daddr=" + mGeo.getName());
        intent.setData(u);
        startActivity(intent);
    }

    /**
     * Hands every result to the QQ SDK so that QQ and Qzone share outcomes reach mShareQQListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareQQListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mShareQQListener);
        }
    }
    /**
     * Only logs QQ share outcomes; nothing on screen changes on success, error or cancel.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Logger.d(TAG, "onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "onError--code:" + uiError.errorCode
                    + ", msg:"
                    + uiError.errorMessage + ", detail:"
                    + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "onCancel");
        }
    }
    /**
     * Sends the page URL, with the supplied title, summary and image, to QQ.
     */
    private void doShareQQ() {
        if (mShareInfo == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareInfo.getTitle());
        params.putString("summary", mShareInfo.getDesc());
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
        params.putString("summary", mShareInfo.getDesc());
        params.putString("targetUrl", mUrl);
        // Qzone takes its image as a list, so the single image goes into a one-item list under the
        // same key.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(mShareInfo.getImg());
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, mShareQQListener);
    }

}
