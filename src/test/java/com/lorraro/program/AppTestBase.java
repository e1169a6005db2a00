package com.lorraro.program;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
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
import org.robolectric.Robolectric;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Server;

import static org.junit.Assert.assertEquals;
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
        // the device has granted location, so Main's request opens no permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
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

    /** Waits for the next screen the app starts, checks its class and brings it up. */
    protected static <T extends Activity> T follow(Class<T> type, long timeoutMs) {
        Intent intent = waitForStartedActivity(timeoutMs);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T follow(Class<T> type) {
        return follow(type, 5000);
    }

    /** Waits for the app to start the screen (other started screens are skipped) and answers its intent. */
    protected static Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", 10000, () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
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

    /** Gives the phone these contacts (name, number) and the app leave to read them. */
    protected static void givenContacts(String[]... rows) {
        Contacts.sRows = rows;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Gives the device an empty MediaStore of images; givenImage fills it. */
    protected static void givenImages() {
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    /** Adds the image file to the device's MediaStore, taken at the given time. */
    protected static void givenImage(String path, long taken) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, path);
        image.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /** The phone's contacts: name, number (and an id). */
    public static class Contacts extends Provider {
        static String[][] sRows = new String[0][];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < sRows.length; i++) {
                cursor.addRow(new Object[]{sRows[i][0], sRows[i][1], i + 1});
            }
            return cursor;
        }
    }

    /** The device's images as MediaStore lists them: the rows inserted, with the columns asked for (_id, _data if none). */
    public static class Images extends Provider {
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.Images.Media._ID, mRows.size() + 1);
            mRows.add(row);
            return Uri.withAppendedPath(uri, String.valueOf(mRows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection
                    : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : mRows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** A read-only provider with nothing in it, for the stand-ins above. */
    private abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
