/*
 * Covers WeChat login from the logged-out Account screen. Each test reaches the WeChat button
 * through tapWeChatLogin, then builds WXEntryActivity with a prepared answer whose code and state
 * decide the outcome. A code the server already knows logs that user in. An unknown code sends the
 * user to the login screen to bind it to a phone account. An answer with an error code and no code
 * ends without a login.
 */
package com.lorraro.program.personal;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.account.LoginActivity;
import com.lorraro.program.ui.launch.LaunchActivity;
import com.lorraro.program.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with WeChat (WeChat is not installed here: after the tap, the test hands
 * WXEntryActivity the answer WeChat would send); a WeChat identity seen for the first time
 * is bound to an account through the login screen.
 */
public class WeChatLoginTest extends PersonalTestBase {

    /** Launch → Account (logged out, welcome already seen), then the WeChat button. */
    private static AccountActivity tapWeChatLogin() {
        // Launch reads this flag to choose its next screen, so it must be set before Launch is
        // built.
        AccountSp.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AccountActivity account = follow(AccountActivity.class, 10000);
        click(account.findViewById(R.id.TextView_WeChat_Login));
        // The toast shows the tap ran and found no WeChat, so no real authorisation is pending
        // when the answer is handed in.
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        return account;
    }

    @Test
    public void boundWeChatLogsIn() throws Exception {
        JSONObject user = otherUser("13911110001");
        // Binding wx-a5 on the server first makes it a known identity, so the same code in the
        // answer below logs in as this user.
        api("inner/api/v1/account/bind_weixin", user.getString("token"), "code", "wx-a5");

        AccountActivity account = tapWeChatLogin();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAuthResp(0, "wx-a5", "login")).setup();

        follow(MainActivity.class);
        assertEquals(user.getIntValue("userId"), DataManager.getInstance().getUserInfo().getUserId());
        assertTrue(account.isFinishing());
    }

    @Test
    public void newWeChatBindsAccountThroughLogin() {
        String phone = "13911110002";
        tapWeChatLogin();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAuthResp(0, "wx-a5b", "login")).setup();

        // code 1114: the login screen in bind mode
        LoginActivity login = follow(LoginActivity.class);
        // The unknown code reaches the login screen as the wx_code extra; the server row checked
        // below shows the later login carries it.
        assertEquals("wx-a5b", login.getIntent().getStringExtra("wx_code"));
        assertEquals("绑定账号", ((TextView) login.findViewById(R.id.TextView_Title)).getText().toString());
        ((EditText) login.findViewById(R.id.EditText_Account)).setText(phone);
        click(login.findViewById(R.id.TextView_Send_Valid_Code));
        // The code is sent later, so it is read from the server's record only once it exists;
        // otherwise null would be typed.
        waitUntil("the code", 5000, () -> lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.EditText_Valid_Code)).setText(lastCode(phone));
        click(login.findViewById(R.id.Button_Login));

        follow(MainActivity.class);
        Map<String, Object> row = sServer.store.table("user").first(u -> phone.equals(u.get("mobile")));
        assertEquals("wx-a5b", row.get("wxIdentity"));
        assertEquals(phone, DataManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void cancelledAuthorisationClosesWithoutLogin() {
        tapWeChatLogin();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                weChatAuthResp(-2, null, "login")).setup().get();
        assertTrue(entry.isFinishing());
        // No started activity and no login mean the cancelled answer was dropped without side
        // effects.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(DataManager.getInstance().isLogin());
    }
}
