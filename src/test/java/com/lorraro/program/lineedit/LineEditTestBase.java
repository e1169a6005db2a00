package com.lorraro.program.lineedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.travels.LineTestBase;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.line.LineDetailFragment;
import com.lorraro.program.ui.line.LineDetailNewActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Editing a line: a user with a line through Beijing (seed city 20101, POIs 300001 故宫博物院 and
 * 300002 天坛公园), opened from Main → Line tab, and helpers for the dialogs of the editing screens.
 */
public abstract class LineEditTestBase extends LineTestBase {

    protected JSONArray gethers() throws Exception {
        return api("inner/api/v1/line/line_detail", mUser.getToken(), "lineId", mLineId)
                .getJSONObject("data").getJSONArray("lineGethers");
    }

    /** Node ids of the first zone after adding the seed POIs to it through the server. */
    protected String[] givenNodes(String poiKeys) throws Exception {
        String zoneId = gethers().getJSONObject(0).getString("zoneId");
        api("inner/api/v1/line/save_mfw_poi_node", mUser.getToken(), "lineId", mLineId, "zoneId", zoneId,
                "poiKeys", poiKeys, "gatherTargetPoiId", "20101");
        JSONArray list = gethers().getJSONObject(0).getJSONArray("list");
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.getJSONObject(i).getString("nodeId");
        }
        return ids;
    }

    /** The place names of the zone or day at index, in order. */
    protected String names(int index) throws Exception {
        JSONArray list = gethers().getJSONObject(index).getJSONArray("list");
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            JSONObject n = list.getJSONObject(i);
            names[i] = "passage".equals(n.getString("nodeType")) ? n.getString("remark") : n.getString("name");
        }
        return Arrays.toString(names);
    }

    /** Main → Line tab → the line's row → the line's screen, switched to the given tab. */
    @Override
    protected LineDetailNewActivity openLine(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.BottomTab_Line_Main).performClick();
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("the line tab", 5000, () -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("line");
            list[0] = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.RecyclerView);
            return list[0] != null;
        });
        row(list[0], withText(R.id.TextView_Line_Name, "北京之行")).findViewById(R.id.RelativeLayout_Root_View).performClick();
        LineDetailNewActivity line = open(LineDetailNewActivity.class);
        line.findViewById(tabId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return line;
    }

    protected static RecyclerView itinerary(LineDetailNewActivity line) {
        return fragment(line, LineDetailFragment.class).getView().findViewById(R.id.RecyclerView);
    }

    /** The itinerary's view once the line has loaded (its list gets an adapter then). */
    protected static View loaded(LineDetailNewActivity line) {
        View view = fragment(line, LineDetailFragment.class).getView();
        waitUntil("the line to load", 5000, () -> itinerary(line).getAdapter() != null);
        return view;
    }

    /** The owner's add button of the itinerary, then the panel entry with the given id. */
    protected static void addFromItinerary(LineDetailNewActivity line, int entryId) {
        View view = loaded(line);
        click(view.findViewById(R.id.ImageView_Add));
        click(view.findViewById(entryId));
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, started(cls)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void search(EditText editText, String text) {
        editText.setText(text);
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until the screen has loaded the line's targets that its add dialogs offer. */
    protected static void targetsLoaded(Object screen) {
        waitUntil("the line's targets", 5000, () -> {
            try {
                java.lang.reflect.Field f = screen.getClass().getDeclaredField("mTargetList");
                f.setAccessible(true);
                return f.get(screen) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The list of the dialog shown last. */
    protected static RecyclerView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.RecyclerView);
    }

    /** Picks the item with the given text in the list dialog shown last. */
    protected static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(item + " not in " + Arrays.toString(items));
    }
}
