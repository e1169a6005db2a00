package com.lorraro.program.travels;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.line.LineDetailNewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into a line's tabs for the tests of this package: a user and a line made through the
 * server, then Main → the Line tab → the line → one of its tabs.
 */
public abstract class LineTestBase extends AppTestBase {

    protected UserInfo mUser;
    protected String mLineId;

    /** Logs the account in and gives it a line through Beijing (seed target 20101). */
    protected void givenLine(String account) throws Exception {
        mUser = login(account);
        mLineId = api("inner/api/v1/line/save_with_base_info", mUser.getToken(), "title", "北京之行",
                "gatherTargetPoiIds", "20101", "allowCopy", "1", "viewRight", "public")
                .getJSONObject("data").getString("lineId");
    }

    /** Another user, logged in on the server only; answers its token. */
    protected static String otherUser(String account) throws Exception {
        api("open/api/v1/account/send_verify_code", null, "account", account);
        return api("open/api/v1/account/login", null, "account", account, "verifyCode", lastCode(account))
                .getJSONObject("data").getString("token");
    }

    protected JSONObject travels() throws Exception {
        return api("inner/api/v2/travels/get_travels_detail", mUser.getToken(), "lineId", mLineId).getJSONObject("data");
    }

    /** Main → Line tab → the line's row → the line's screen, switched to the given tab. */
    protected LineDetailNewActivity openLine(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.BottomTab_Line_Main));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("line").getView()
                .findViewById(R.id.RecyclerView);
        row(list, v -> v.findViewById(R.id.TextView_Line_Name) != null
                && "北京之行".contentEquals(((TextView) v.findViewById(R.id.TextView_Line_Name)).getText()))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
        LineDetailNewActivity line = Robolectric.buildActivity(LineDetailNewActivity.class,
                started(LineDetailNewActivity.class)).setup().get();
        click(line.findViewById(tabId));
        shadowOf(Looper.getMainLooper()).idle();
        return line;
    }

    /** The fragment of the given class in the activity. */
    protected static <T extends Fragment> T fragment(LineDetailNewActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Waits until the list shows a row that passes the test, and answers the row. */
    protected static View row(RecyclerView list, Predicate<View> test) {
        final View[] found = new View[1];
        waitUntil("a matching row", 5000, () -> {
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                list.scrollToPosition(i);
                layout(list);
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && test.test(h.itemView)) {
                    found[0] = h.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A row holding a view with the given id and text. */
    protected static Predicate<View> withText(int id, String text) {
        return v -> v.findViewById(id) instanceof TextView
                && text.contentEquals(((TextView) v.findViewById(id)).getText());
    }

    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** A gallery app on the device, for picking a photo. */
    protected static void allowGallery() throws Exception {
        ComponentName gallery = new ComponentName("gallery.app", "gallery.app.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** A small real JPEG file on the device. */
    protected static File jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}
