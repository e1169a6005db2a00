/*
 * Starts WeChat authorization when the WeChat app is installed, sending a SendAuth request with
 * scope snsapi_userinfo tagged with the caller's state; WXEntryActivity reads that state back and
 * acts on "login" or "bind".
 */
package com.lorraro.program.wxapi;

import android.content.Context;

import com.lorraro.program.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtils {

    public static void loginOrBind(Context context, String state) {

        IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        if (!weixinApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "请先安装微信客户端！");
        } else {

            weixinApi.registerApp("YOUR_WX_APP_ID");

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            weixinApi.sendReq(req);
        }

    }
}
