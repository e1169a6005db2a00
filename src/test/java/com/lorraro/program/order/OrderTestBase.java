package com.lorraro.program.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.h5.CommonH5Activity;
import com.lorraro.program.ui.h5.RecommendAddActivity;
import com.lorraro.program.ui.personal.RecommendActivity;
import com.lorraro.program.ui.discover.SearchGlobalActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ways into the screens of orders, sharing and the web pages: a user logged in through the server,
 * the main screen, the screens the app starts, and the web page's bridge called as the page would.
 */
public abstract class OrderTestBase extends AppTestBase {

    protected static MainActivity startMain(String account) throws Exception {
        login(account);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen the app started. */
    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The page hands a link off the app's own hosts to the browser. */
    protected static void opensInTheBrowser(WebView web, String url) {
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent browser = waitForStartedActivity(2000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    /** Main → search → the first item of the section found for the keyword → its page. */
    protected static <T extends Activity> T searchAndOpen(MainActivity main, String keyword, int section,
                                                          Class<T> page) throws InterruptedException {
        click(main.findViewById(R.id.TextView_Search));
        SearchGlobalActivity search = open(SearchGlobalActivity.class);
        EditText box = search.findViewById(R.id.EditText_Search_Content);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.RecyclerView);
        View[] row = new View[1];
        waitUntil("the search results", 10000, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                if (list.getAdapter().getItemViewType(i) == section) {
                    list.scrollToPosition(i);
                    layout(list);
                    RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                    row[0] = h == null ? null : h.itemView;
                    return row[0] != null;
                }
            }
            return false;
        });
        row[0].findViewById(R.id.RelativeLayout_Root_View1).performClick();
        return open(page);
    }

    /** A public line through Beijing of the logged-in user and a companion (so it has a group), made through the server. */
    protected static String myLine(String title) throws Exception {
        String token = DataManager.getInstance().getUserInfo().getToken();
        String lineId = api("inner/api/v1/line/save_with_base_info", token, "title", title,
                "gatherTargetPoiIds", "20101", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");
        String companion = String.format("139%08d", System.nanoTime() % 100000000L);
        api("open/api/v1/account/send_verify_code", null, "account", companion);
        String companionId = api("open/api/v1/account/login", null, "account", companion, "verifyCode",
                lastCode(companion)).getJSONObject("data").getString("userId");
        api("inner/api/v1/line/join_line_by_friend", token, "lineId", lineId, "friendUserIds", companionId);
        return lineId;
    }

    /** Main → my recommendations → the line's recommendation (as its add page stored it) → that page. */
    protected static RecommendAddActivity recommendPage(MainActivity main, String lineId) throws Exception {
        Map<String, Object> rcmd = new LinkedHashMap<>();
        rcmd.put("lineId", lineId);
        rcmd.put("userId", (long) DataManager.getInstance().getUserInfo().getUserId());
        rcmd.put("remark", "值得一去");
        rcmd.put("poiIds", "20101");
        rcmd.put("createTime", System.currentTimeMillis());
        sServer.store.table("rcmd").insert(rcmd);
        click(main.findViewById(R.id.TextView_My_Rcmd));
        RecommendActivity mine = open(RecommendActivity.class);
        RecyclerView list = mine.findViewById(R.id.RecyclerView);
        View[] edit = new View[1];
        waitUntil("my recommendation", 5000, () -> {
            layout(list);
            edit[0] = list.findViewById(R.id.Button_Edit);
            return edit[0] != null;
        });
        click(edit[0]);
        return open(RecommendAddActivity.class);
    }

    /** ... where the page sends a recommendation to the line's group and opens the line's recommendations. */
    protected static CommonH5Activity recommendationsPage(MainActivity main, String lineId) throws Exception {
        RecommendAddActivity add = recommendPage(main, lineId);
        js(add, "rcmdDetail", "{\"lineId\":\"" + lineId + "\",\"pois\":\"故宫\",\"description\":\"值得一去\"}");
        return open(CommonH5Activity.class);
    }

    /** Calls the page's bridge method ("Android") as the page's script would. */
    protected static void js(Activity page, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        // a WebView calls its bridge on a thread of its own
        Throwable[] failure = new Throwable[1];
        Thread caller = new Thread(() -> {
            try {
                m.invoke(bridge, (Object[]) args);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        caller.start();
        caller.join();
        if (failure[0] != null) {
            throw new AssertionError(method, failure[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();

    }

    /** The last dialog of the given class shown (the main screen may show its own update dialog meanwhile). */
    protected static <T extends Dialog> T dialog(Class<T> cls) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d)) {
                found = cls.cast(d);
            }
        }
        assertNotNull(cls.getSimpleName(), found);
        return found;
    }

    /** True once the tag logged a message containing the text. */
    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
