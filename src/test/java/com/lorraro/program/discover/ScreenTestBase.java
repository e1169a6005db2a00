package com.lorraro.program.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.AppTestBase;
import com.lorraro.program.ui.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for driving the Discover and destination screens: open the main screen as a user, follow
 * the activities the app starts, lay the screen out, search and wait for the server's answers.
 */
public abstract class ScreenTestBase extends AppTestBase {

    private static int sSeq;

    /** A name no earlier test used (the server lives for the whole test JVM). */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000 + (++sSeq);
    }

    /** Logs a new user in and opens the main screen (Discover is its first tab). */
    protected static MainActivity startMain(String account) throws Exception {
        login(account);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the activity the app started from `from`, which must be of the given class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The intent of the next activity started from `from`. */
    protected static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the main looper (with a little time passing) and lays the activity out. */
    protected static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) until the condition holds, letting the app's requests come back. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    /** Waits until the list has at least n items, then lays the screen out. */
    protected static RecyclerView waitForItems(Activity activity, RecyclerView list, int n) {
        waitFor(n + " items in " + activity.getClass().getSimpleName(),
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        settle(activity);
        return list;
    }

    /** Types the keyword and presses the keyboard's search key. */
    protected static void search(EditText editText, String keyword) {
        editText.setText(keyword);
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The view with the id inside the list item at the position (the list must be laid out). */
    protected static View item(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item at " + position, holder);
        View v = id == 0 ? holder.itemView : holder.itemView.findViewById(id);
        assertNotNull("no view in item " + position, v);
        return v;
    }

    /** Creates a line through the server as the given user and answers its id. */
    protected static String createLine(String token, String title, String poiIds, boolean open) throws Exception {
        JSONObject resp = api("inner/api/v1/line/save_with_base_info", token, "title", title,
                "gatherTargetPoiIds", poiIds, "allowCopy", "1", "viewRight", open ? "public" : "private");
        assertEquals(resp.toJSONString(), 0, resp.getIntValue("code"));
        return resp.getJSONObject("data").getString("lineId");
    }

    /** Publishes the travel log of the line under the title. */
    protected static void publishTravels(String token, String lineId, String title) throws Exception {
        JSONObject detail = api("inner/api/v2/travels/get_travels_detail", token, "lineId", lineId);
        String travelsId = detail.getJSONObject("data").getString("id");
        JSONObject resp = api("inner/api/v1/travels/publish_travels", token, "travelsId", travelsId, "title", title);
        assertEquals(resp.toJSONString(), 0, resp.getIntValue("code"));
    }
}
