/*
 * Drives the in-app upgrade flow against the test server. It puts a newer row into the server's
 * version table, runs the Settings screen's update check until UpdateVersionDialog appears, then
 * confirms or refuses it. Confirming starts DownloadApkService, which the test runs by hand; the
 * test then checks the saved APK, the progress notification and the install intent. The mMain
 * field links checkForUpdate to the forced-update test, which checks that the main screen
 * finishes. Each inserted release is removed in a finally block, so the version table goes back to
 * its seed row for the other tests.
 */
package com.lorraro.program.order;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.global.AppConfig;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.common.UpdateVersionDialog;
import com.lorraro.program.ui.personal.SettingActivity;
import com.lorraro.program.ui.upgrade.DownloadApkService;
import com.lorraro.program.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings → check for a new version → the dialog → the download with its notification. */
public class UpgradeTest extends OrderTestBase {

    /**
     * Set by checkForUpdate and by sameVersionSaysNoUpdate; forcedUpdateRefusedClosesTheApp reads
     * it to see the main screen finishing after the update is refused.
     */
    private MainActivity mMain;

    /** Main → Settings → "update"; answers the update dialog once the server answered. */
    private UpdateVersionDialog checkForUpdate(String account) throws Exception {
        mMain = startMain(account);
        click(mMain.findViewById(R.id.TextView_Setting));
        SettingActivity setting = open(SettingActivity.class);
        // The click only starts the server request, so the dialog is searched for afterwards
        // rather than taken from the click.
        click(setting.findViewById(R.id.RelativeLayout_Update_Version));
        return settingsDialog(setting);
    }

    /** The update dialog of the Settings screen (the main screen checks silently on its own too). */
    private static UpdateVersionDialog settingsDialog(SettingActivity setting) {
        // A one-slot array lets the lambda hand back the match, since a local variable captured by
        // a lambda must be effectively final.
        Dialog[] found = new Dialog[1];
        waitUntil("the update dialog", 5000, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a dialog whose context wraps this SettingActivity counts, so an
                // UpdateVersionDialog from the main screen's own check is skipped. If several
                // match, the last one in the shown list wins.
                if (d instanceof UpdateVersionDialog && ((ContextWrapper) d.getContext()).getBaseContext() == setting) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return (UpdateVersionDialog) found[0];
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Puts a newer release (version 2) on the server; the seed holds the installed one. */
    private static Map<String, Object> release(int isMustUpdate) {
        // Copies the first seed row so every other column matches the installed release; removing
        // "id" lets insert assign a new one, which the returned map carries.
        Map<String, Object> newer = new LinkedHashMap<>(sServer.store.table("version").all().get(0));
        newer.remove("id");
        newer.put("versionCode", 2);
        newer.put("versionName", "1.1.0");
        newer.put("isMustUpdate", isMustUpdate);
        // The stored bytes are what the service later downloads, so the test can compare the saved
        // APK with "release 1.1.0".
        newer.put("fileUrl", sServer.saveFile("release 1.1.0".getBytes(StandardCharsets.UTF_8), "apk"));
        return sServer.store.table("version").insert(newer);
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        // isMustUpdate 0 makes the update optional; the forced test passes 1.
        Map<String, Object> newer = release(0);
        UpdateVersionDialog update;
        try {
            update = checkForUpdate("13700001401");
        } finally {
            // The row goes as soon as the dialog is up, even if checkForUpdate throws, so later
            // checks see only the seed version.
            sServer.store.table("version").remove(newer.get("id"));
        }
        assertEquals("示例应用已升级到1.1.0版本，\n快来更新吧！", text(update.findViewById(R.id.TextView_Version)));
        update.findViewById(R.id.Button_Ok).performClick();

        // Confirming only records a start request; Robolectric does not run the service, so it is
        // built from that intent and started here.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The install request arrives only after the download has finished, so this waits up to
        // ten seconds.
        Intent install = waitForStartedActivity(10000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant is what lets the package installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(install.getDataString().startsWith("content://com.lorraro.program.fileprovider/"));
        assertTrue(install.getDataString().endsWith("/tmp_zelu.apk"));
        File apk = new File(StorageUtils.getOwnCacheDirectory(app, AppConfig.CACHE_PATH), "tmp_zelu.apk");
        assertEquals("release 1.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The notification is posted under the id R.string.app_name; applying its RemoteViews
        // inflates a real view tree so the final text and a progress of 100 can be read.
        View shown = shadowOf(nm).getNotification(R.string.app_name).contentView.apply(app, null);
        assertEquals("已下载100%", text(shown.findViewById(R.id.TextView_Download_Msg)));
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.ProgressBar_Download)).getProgress());

        // the notification goes away once the download is done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Idling the looper for 600 ms runs any task posted with a delay up to that time before
        // the notification is looked up again.
        assertNull(shadowOf(nm).getNotification(R.string.app_name));
    }

    @Test
    public void forcedUpdateRefusedClosesTheApp() throws Exception {
        Map<String, Object> forced = release(1);
        try {
            UpdateVersionDialog update = checkForUpdate("13700001402");
            // A forced update must survive the back key, so the dialog is still showing
            // afterwards.
            update.onBackPressed();
            assertTrue("the back key leaves a forced update open", update.isShowing());
            View cancel = update.findViewById(R.id.Button_Cancel);
            assertEquals("退出应用", text(cancel));
            // In forced mode the cancel button exits the app, which finishes MainActivity.
            cancel.performClick();
            assertTrue(mMain.isFinishing());
        } finally {
            sServer.store.table("version").remove(forced.get("id"));
        }
    }

    @Test
    public void sameVersionSaysNoUpdate() throws Exception {
        // Same steps as checkForUpdate, but no release is inserted, so the server holds only the
        // installed version.
        mMain = startMain("13700001403");
        click(mMain.findViewById(R.id.TextView_Setting));
        SettingActivity setting = open(SettingActivity.class);
        click(setting.findViewById(R.id.RelativeLayout_Update_Version));
        waitUntil("the answer", 5000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // No UpdateVersionDialog may be shown at all, not even by the main screen's own check.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateVersionDialog));
    }
}
