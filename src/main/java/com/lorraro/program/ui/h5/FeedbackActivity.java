/*
 * Feedback page whose address comes from its own extra, loaded with the logged-in user's token
 * sent in an extra header named token.
 */
package com.lorraro.program.ui.h5;

import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.widget.CustomWebview;

import java.util.HashMap;

/**
 * 意见反馈网页，地址在 extra "h5_url"，带登录 token 加载
 */
public class FeedbackActivity extends BaseH5Activity {

    @Override
    protected String getUrlKey() {
        return "h5_url";
    }

    @Override
    protected void loadUrl(CustomWebview webView, String url) {
        // Assumes a user is stored, since the returned UserInfo is used directly.
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", userInfo.getToken());
        webView.loadUrl(url, map);
    }
}
