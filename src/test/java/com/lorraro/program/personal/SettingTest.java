/*
 * Drives the settings screen of a logged-in user from end to end. Each test reaches Settings
 * through openSettings (Launch, then Main, then the settings tap), taps rows and checks up to
 * three places: the screen, the app's local user record and the server's own user table, read
 * through serverUser. WeChat binding is driven by building WXEntryActivity with a prepared
 * authorisation answer, because the tap itself only reports that WeChat is missing.
 */
package com.lorraro.program.personal;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.h5.BaseH5Activity;
import com.lorraro.program.ui.launch.LaunchActivity;
import com.lorraro.program.ui.personal.AboutUsActivity;
import com.lorraro.program.ui.personal.BindActivity;
import com.lorraro.program.ui.personal.MsgSettingActivity;
import com.lorraro.program.ui.personal.SettingActivity;
import com.lorraro.program.utils.StorageUtils;
import com.lorraro.program.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bind and unbind WeChat, log out, the settings rows and about.
 */
public class SettingTest extends PersonalTestBase {

    /**
     * startMain logs the given account in and runs the Launch chain. Each test passes its own
     * number, so each starts from its own user; follow returns the Settings screen that the tap
     * started.
     */
    private static SettingActivity openSettings(String account) throws Exception {
        MainActivity main = startMain(account);
        click(main.findViewById(R.id.TextView_Setting));
        return follow(SettingActivity.class);
    }

    /**
     * Reads the server's user table directly instead of going through the API, matching on mobile.
     * This lets the tests see stored fields such as wxIdentity and isBindWx.
     */
    private static Map<String, Object> serverUser(String account) {
        return sServer.store.table("user").first(u -> account.equals(u.get("mobile")));
    }

    @Test
    public void bindAndUnbindWeChat() throws Exception {
        String account = "13922220001";
        SettingActivity setting = openSettings(account);
        click(setting.findViewById(R.id.RelativeLayout_Bind));
        BindActivity bind = follow(BindActivity.class);
        Button button = bind.findViewById(R.id.Button_Wx_Bind);
        assertEquals("绑定", button.getText().toString());

        // WeChat is absent: the tap says so, then WeChat's answer for state "bind" arrives
        click(button);
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // State bind makes WXEntryActivity treat code wx-a6 as a binding for the logged-in user,
        // and the assertions below expect the server to keep that code as wxIdentity.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAuthResp(0, "wx-a6", "bind")).setup();
        // Binding finishes later, so the label is polled until it switches to the unbind text
        // before the server and the database are checked.
        waitUntil("the bound button", 5000, () -> "解绑".equals(button.getText().toString()));
        assertEquals("wx-a6", serverUser(account).get("wxIdentity"));
        assertEquals(1, DbUtil.readUserInfo().getIsBindWx());

        click(button);
        // Unbinding asks first; confirm taps the positive button of the newest showing alert.
        confirm();
        waitUntil("the unbinding", 5000, () -> DataManager.getInstance().getUserInfo().getIsBindWx() == 0);
        assertEquals("绑定", button.getText().toString());
        // The cast goes through Number so the check holds whether the store keeps the flag as an
        // Integer or a Long.
        assertEquals(0, ((Number) serverUser(account).get("isBindWx")).intValue());
        assertNull(serverUser(account).get("wxIdentity"));
        assertEquals(0, DbUtil.readUserInfo().getIsBindWx());
    }

    @Test
    public void logoutClosesEverythingAndRestartsAtLaunch() throws Exception {
        SettingActivity setting = openSettings("13922220002");
        // The token is read before logout so the server can be asked afterwards whether it still
        // accepts it; a 401 shows it no longer does.
        String token = DataManager.getInstance().getUserInfo().getToken();
        click(setting.findViewById(R.id.Button_Exit));
        confirm();

        Intent next = waitForStartedActivity(5000);
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertNull(DbUtil.readUserInfo());
        assertEquals(401, api("inner/api/v1/user/get_profile", token).getIntValue("code"));

        // the chain starts again and, logged out, ends at Account
        Robolectric.buildActivity(LaunchActivity.class, next).setup();
        // Replaying the captured intent rebuilds exactly what logout started; the 10-second wait
        // covers the whole Launch chain.
        follow(AccountActivity.class, 10000);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        SettingActivity setting = openSettings("13922220003");
        click(setting.findViewById(R.id.RelativeLayout_Msg_Setting));
        follow(MsgSettingActivity.class);

        click(setting.findViewById(R.id.RelativeLayout_About_Us));
        AboutUsActivity about = follow(AboutUsActivity.class);
        // Only the prefix is checked, so the version number itself can change without breaking the
        // test.
        assertTrue(((TextView) about.findViewById(R.id.TextView_Version)).getText().toString().startsWith("版本"));
        click(about.findViewById(R.id.RelativeLayout_Policy));
        BaseH5Activity page = follow(BaseH5Activity.class);
        assertEquals("https://m.travel.example/tls/open/web/user/license",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        SettingActivity setting = openSettings("13922220004");
        File dir = StorageUtils.getOwnCacheDirectory(setting, AppConfig.CACHE_PATH);
        // The folder may not exist yet, so it is created before the file is written.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "x.tmp"))) {
            // 200 * 1024 = 204800 zero bytes, so the cache is not empty before the clear and the
            // size text really has to drop to 0.0M.
            out.write(new byte[200 * 1024]);
        }
        click(setting.findViewById(R.id.RelativeLayout_Clear_Cache));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "x.tmp").exists());
        assertEquals("0.0M", ((TextView) setting.findViewById(R.id.TextView_Cache)).getText().toString());
    }
}
