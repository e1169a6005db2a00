package com.lorraro.program.order;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1: Settings → check for a new version → the dialog → the download with its notification. */
public class UpgradeTest extends OrderTestBase {

    private MainActivity mMain;

    /** Main → Settings → "update"; answers the update dialog once the server answered. */
    private UpdateVersionDialog checkForUpdate(String account) throws Exception {
        mMain = startMain(account);
        tap(mMain.findViewById(R.id.TextView_Setting));
        tap(open(SettingActivity.class).findViewById(R.id.RelativeLayout_Update_Version));
        waitUntil("the update dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        return (UpdateVersionDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        UpdateVersionDialog update = checkForUpdate("13700001401");
        assertEquals("示例应用已升级到1.1.0版本，\n快来更新吧！", text(update.findViewById(R.id.TextView_Version)));
        update.findViewById(R.id.Button_Ok).performClick();

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent install = waitForStartedActivity(10000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(StorageUtils.getOwnCacheDirectory(app, AppConfig.CACHE_PATH), "tmp_zelu.apk"), apk);
        assertEquals("release 1.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        View shown = shadowOf(nm).getNotification(R.string.app_name).contentView.apply(app, null);
        assertEquals("已下载100%", text(shown.findViewById(R.id.TextView_Download_Msg)));
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.ProgressBar_Download)).getProgress());

        // the notification goes away once the download is done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(nm).getNotification(R.string.app_name));
    }

    @Test
    public void forcedUpdateRefusedClosesTheApp() throws Exception {
        Map<String, Object> forced = new LinkedHashMap<>(sServer.store.table("version").all().get(0));
        forced.remove("id");
        forced.put("isMustUpdate", 1);
        sServer.store.table("version").insert(forced);
        try {
            UpdateVersionDialog update = checkForUpdate("13700001402");
            View cancel = update.findViewById(R.id.Button_Cancel);
            assertEquals("退出应用", text(cancel));
            cancel.performClick();
            assertTrue(mMain.isFinishing());
        } finally {
            sServer.store.table("version").remove(forced.get("id"));
        }
    }

    @Test
    public void sameVersionSaysNoUpdate() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionCode = 2;
        installed.setLongVersionCode(2);
        mMain = startMain("13700001403");
        tap(mMain.findViewById(R.id.TextView_Setting));
        tap(open(SettingActivity.class).findViewById(R.id.RelativeLayout_Update_Version));
        waitUntil("the answer", 5000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog));
    }
}
