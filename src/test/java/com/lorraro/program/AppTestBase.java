package com.lorraro.program;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.global.ActivityManager;
import com.lorraro.program.global.DataManager;
import com.orm.SugarContext;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs once per JVM (its address is set as the app's
 * settings before ApiConstants loads), the app's static session state is reset before each test,
 * and a few helpers log a user in through the server and wait for the app's asynchronous work.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected static Server sServer;

    @BeforeClass
    public static void startServer() {
        sServer = Server.shared();
    }

    @Before
    public void resetAppState() throws Exception {
        DataManager.getInstance().clear();
        // EventBus keeps subscribers of earlier tests' activities in its default instance
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        // xUtils' click guard is static: the last click of an earlier test must not drop this one's
        clickGuard().setLong(null, 0);
    }

    @After
    public void closeApp() {
        ActivityManager.getInstance().finishAllActivity();
        DataManager.getInstance().clear();
        SugarContext.terminate();
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    protected static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The field where xUtils keeps the time of the last @Event click it let through. */
    private static Field clickGuard() throws ReflectiveOperationException {
        Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        f.setAccessible(true);
        return f;
    }

    /**
     * Clicks the view as a user would: xUtils drops an @Event click that follows the previous one
     * (made here or by any other click) within 300 ms, so this waits until that has passed.
     */
    protected static void click(View view) {
        long wait;
        try {
            wait = clickGuard().getLong(null) + 350 - System.currentTimeMillis();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("click on " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent waitForStartedActivity(long timeoutMs) {
        final Intent[] started = new Intent[1];
        waitUntil("an activity to start", timeoutMs, () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** Calls the server directly: path is what follows "/tls/"; params are name, value, ... */
    protected static JSONObject api(String path, String token, String... params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(sServer.apiBase() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (token != null) {
            conn.setRequestProperty("token", token);
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (OutputStream os = conn.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream is = conn.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) {
                bos.write(b, 0, n);
            }
        }
        return JSON.parseObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
    }

    /** The last verification code the server issued to the account (as written to its log). */
    protected static String lastCode(String account) {
        List<Map<String, Object>> codes = sServer.store.table("verify_code")
                .where(r -> account.equals(r.get("account")));
        return codes.isEmpty() ? null : (String) codes.get(codes.size() - 1).get("code");
    }

    /**
     * Logs the account in through the server (the user is created on first login) and stores the
     * session as the app does after login; later launches skip the welcome pages.
     */
    protected static UserInfo login(String account) throws Exception {
        api("open/api/v1/account/send_verify_code", null, "account", account);
        JSONObject resp = api("open/api/v1/account/login", null,
                "account", account, "verifyCode", lastCode(account));
        UserInfo userInfo = resp.getJSONObject("data").toJavaObject(UserInfo.class);
        DbUtil.saveUserInfo(userInfo);
        DataManager.getInstance().setUserInfo(userInfo);
        AccountSp.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        AccountSp.setAccount(RuntimeEnvironment.getApplication(), account);
        return userInfo;
    }
}
