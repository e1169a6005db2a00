/*
 * Exercises the footprint features from the main screen's Footprints tab: the counts and friend
 * rows, the own and friend web pages, import from photo GPS data, adding by hand, editing a date,
 * deleting, resident places and the map. Server state is prepared and checked directly through api
 * calls and the server store. The app is driven by clicks, by laying lists out by hand and by
 * starting each next screen from the intent the previous one started. The field mMe holds the
 * logged-in user; login or openMyPage must set it before befriend, footprints or places run,
 * because those use its token or id.
 */
package com.lorraro.program.trace;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.destination.DestinationSearchActivity;
import com.lorraro.program.ui.h5.FootprintH5Activity;
import com.lorraro.program.ui.h5.FootprintMyH5Activity;
import com.lorraro.program.ui.trace.MyTraceActivity;
import com.lorraro.program.ui.trace.ResidentActivity;
import com.lorraro.program.ui.trace.TraceMapActivity;
import com.lorraro.program.ui.trace.TraceUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Footprints, from the Footprints tab of the main screen against the server stand-in.
 * Places come from the destination seed: 东京 10101 (日本), 杭州 20501 (浙江), 北京 20101.
 */
public class TraceTest extends AppTestBase {

    private static final String FOOTPRINT = "inner/api/v1/footprint/";

    /**
     * Set by each test before the server helpers use it. JUnit creates a new instance for each
     * test, so the value never carries over between tests.
     */
    private UserInfo mMe;

    @Test
    public void tabShowsCountsAndRemindsFriendWithoutFootprints() throws Exception {
        JSONObject traveller = account("13700000102");
        JSONObject idle = account("13700000103");
        mMe = login("13700000101");
        // 东京 (日本) and 杭州 (浙江) make two countries and two places for the header below. The
        // traveller's single 北京 footprint gives that row one of each.
        add(mMe.getToken(), "10101", "2023-04-01");
        add(mMe.getToken(), "20501", "2024-05-02");
        add(traveller.getString("token"), "20101", "2022-01-03");
        // befriend uses mMe's token, so it can run only after login has set mMe.
        befriend(traveller);
        befriend(idle);

        // The argument 2 means the wait expects the header plus both friend rows.
        RecyclerView list = openTab(2);
        View header = list.getChildAt(0);
        assertEquals("2国家  2目的地", text(header, R.id.TextView_Desc_Header));
        assertEquals("点击进入", text(header, R.id.Button_Import_Header));
        assertEquals("去过1个国家  1个目的地", text(row(list, traveller), R.id.TextView_Desc));

        Button remind = row(list, idle).findViewById(R.id.Button_Import);
        assertEquals("提醒好友导入足迹", remind.getText().toString());
        remind.performClick();
        // On each poll the list is laid out again and the row looked up again, since rebinding may
        // give the row a different view.
        waitUntil("the reminder to be sent", 5000,
                () -> "已提醒".equals(text(row(layout(list), idle), R.id.Button_Import)));
        assertFalse(row(list, idle).findViewById(R.id.Button_Import).isEnabled());
    }

    @Test
    public void myPageMenusOpenTheFootprintTools() throws Exception {
        FootprintMyH5Activity page = openMyPage("13700000111", "10101");
        // The own page loads the show URL for the logged-in user's id.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl()
                .endsWith("/footprint/show?userId=" + mMe.getUserId()));

        // Each popup call taps a toolbar button and then one item of its menu. Only the started
        // intent is checked; the screen it names is never built.
        assertEquals(TraceUploadActivity.class.getName(), popup(page, R.id.ImageButton_Add, R.id.TextView_Import).getComponent().getClassName());
        Intent add = popup(page, R.id.ImageButton_Add, R.id.TextView_Add);
        assertEquals(DestinationSearchActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("type", 0));
        assertEquals(ResidentActivity.class.getName(), popup(page, R.id.ImageButton_More, R.id.TextView_Resident).getComponent().getClassName());
        assertEquals(MyTraceActivity.class.getName(), popup(page, R.id.ImageButton_More, R.id.TextView_Delete).getComponent().getClassName());
        click(page.findViewById(R.id.ImageView_Map));
        assertEquals(TraceMapActivity.class.getName(), waitForStartedActivity(2000).getComponent().getClassName());
    }

    @Test
    public void photosWithGpsBecomeFootprints() throws Exception {
        givenImages();
        // The EXIF positions are degree, minute and second rationals: 30°16' N 120°9' E for 杭州 and
        // 35°40'30" N 139°39' E for 东京.
        givenImage(photo("hangzhou.jpg", "2024:05:02 10:11:12", "30/1,16/1,0/1", "N", "120/1,9/1,0/1", "E"), 0);
        givenImage(photo("tokyo.jpg", "2023:04:01 08:00:00", "35/1,40/1,30/1", "N", "139/1,39/1,0/1", "E"), 0);
        // This photo has no GPS tags, so it gives no place and must not add a footprint.
        givenImage(photo("room.jpg", "2024:06:01 20:00:00", null, null, null, null), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        mMe = login("13700000121");
        View header = openTab(0).getChildAt(0);
        // With no footprints yet the header button offers import, and its tap leads to the upload
        // screen instead of the own page.
        assertEquals("点击导入足迹", text(header, R.id.Button_Import_Header));
        header.findViewById(R.id.Button_Import_Header).performClick();
        TraceUploadActivity upload = start(TraceUploadActivity.class, waitForStartedActivity(2000));

        upload.findViewById(R.id.Button_Start).performClick();
        // Reading the photos takes time, so up to 10 seconds are allowed for the confirmation
        // alert to appear.
        waitUntil("the import question", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // from the tab (from_type 1) the own footprint page follows
        assertEquals(FootprintMyH5Activity.class.getName(), waitForStartedActivity(5000).getComponent().getClassName());
        assertTrue(upload.isFinishing());
        // Latest trip comes first: 杭州 (2024-05-02) before 东京 (2023-04-01). room.jpg adds nothing.
        assertEquals(List.of("20501", "10101"), places());
    }

    @Test
    public void addOneByHandFromTheSearch() throws Exception {
        FootprintMyH5Activity page = openMyPage("13700000131", "10101");
        DestinationSearchActivity search = start(DestinationSearchActivity.class,
                popup(page, R.id.ImageButton_Add, R.id.TextView_Add));
        EditText input = search.findViewById(R.id.EditText_Search_Content);
        input.setText("杭州");
        // The search is triggered through the keyboard's search action on the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.RecyclerView);
        // layout is needed on each poll because the paused looper draws no frame, so the result
        // rows would otherwise never become children.
        waitUntil("the search results", 5000, () -> layout(results).getChildCount() > 0);
        results.getChildAt(0).findViewById(R.id.RelativeLayout_Root_View).performClick();

        pickDate(search, "2019-08-20");
        waitUntil("the search to close", 5000, search::isFinishing);
        // The existing 东京 trip (2023) stays first and the new 杭州 trip (2019) follows, so index 1
        // below is the new footprint.
        assertEquals(List.of("10101", "20501"), places());
        assertEquals("2019-08-20 00:00:00", footprints().get(1).get("tripTime"));
    }

    @Test
    public void changeTheDateFromThePage() throws Exception {
        FootprintMyH5Activity page = openMyPage("13700000141", "10101");
        WebView web = page.findViewById(R.id.WebView_H5);
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        String id = String.valueOf(footprints().get(0).get("id"));
        // The page calls this bridge method from JavaScript. Invoking it by reflection with the
        // same JSON opens the add dialog for the given footprint id.
        bridge.getClass().getMethod("editClick", String.class)
                .invoke(bridge, "{\"id\":\"" + id + "\",\"poiName\":\"东京\",\"tripTime\":\"2023/04\"}");

        pickDate(page, "2018-02-03");
        waitUntil("the date to be saved", 5000,
                () -> "2018-02-03 00:00:00".equals(footprints().get(0).get("tripTime")));
        // After saving, the page is expected to reload to show the new date; any reload counts.
        waitUntil("the page to reload", 5000, () -> shadowOf(web).getReloadInvocations() > 0);
    }

    @Test
    public void deleteTheSelectedFootprints() throws Exception {
        FootprintMyH5Activity page = openMyPage("13700000151", "10101");
        add(mMe.getToken(), "20501", "2024-05-02");
        add(mMe.getToken(), "20101", "2024-04-03");
        MyTraceActivity mine = start(MyTraceActivity.class, popup(page, R.id.ImageButton_More, R.id.TextView_Delete));
        RecyclerView list = mine.findViewById(R.id.RecyclerView);
        // 2024 header, 杭州 (05), 北京 (04), 2023 header, 东京 (04)
        waitUntil("the footprints", 5000, () -> layout(list).getChildCount() == 5);
        assertEquals("2024", text(list.getChildAt(0), R.id.TextView_Header));
        assertEquals("05月", text(list.getChildAt(1), R.id.TextView_Month));
        // the same month in the year before still opens with its month
        assertEquals("04月", text(list.getChildAt(4), R.id.TextView_Month));


        // Children 1 and 4 are 杭州 and 东京, which leaves 北京 as the only footprint kept.
        list.getChildAt(1).findViewById(R.id.CheckBox_Select).performClick();
        list.getChildAt(4).findViewById(R.id.CheckBox_Select).performClick();
        // Runs the pending main-looper tasks so the delete button's label reflects both
        // selections.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button delete = mine.findViewById(R.id.Button_delete);
        assertEquals("删除（2）", delete.getText().toString());
        click(delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the screen to close", 5000, mine::isFinishing);
        // Both the list and the server's count confirm that one place is left.
        assertEquals(List.of("20101"), places());
        assertEquals(1, api(FOOTPRINT + "my_footprint_count", mMe.getToken()).getJSONObject("data").getIntValue("targetCount"));
    }

    @Test
    public void setTheResidentPlaces() throws Exception {
        FootprintMyH5Activity page = openMyPage("13700000161", "10101");
        add(mMe.getToken(), "20501", "2024-05-02");
        ResidentActivity resident = start(ResidentActivity.class, popup(page, R.id.ImageButton_More, R.id.TextView_Resident));
        RecyclerView list = resident.findViewById(R.id.RecyclerView);
        waitUntil("the places", 5000, () -> layout(list).getChildCount() == 2);
        // The screen lists one row per place, and its first row, 杭州, is the one made resident.
        assertEquals("杭州", text(list.getChildAt(0), R.id.TextView_Name));

        list.getChildAt(0).performClick();
        click(resident.findViewById(R.id.TextView_Ok));
        waitUntil("the screen to close", 5000, resident::isFinishing);
        JSONObject places = api(FOOTPRINT + "footprint_common_list", mMe.getToken());
        // The checks expect the server list in the same order as the screen rows: the tapped first
        // entry is resident and the other is not.
        assertTrue(places.getJSONArray("data").getJSONObject(0).getBooleanValue("resident"));
        assertFalse(places.getJSONArray("data").getJSONObject(1).getBooleanValue("resident"));
    }

    @Test
    public void mapShowsOneMarkerPerPlace() throws Exception {
        FootprintMyH5Activity page = openMyPage("13700000171", "10101");
        // A second 东京 trip gives three footprints over two places, so the map must still show
        // exactly two markers.
        add(mMe.getToken(), "10101", "2019-10-01");
        add(mMe.getToken(), "20501", "2024-05-02");
        click(page.findViewById(R.id.ImageView_Map));
        TraceMapActivity map = start(TraceMapActivity.class, waitForStartedActivity(2000));
        MapView mapView = map.findViewById(R.id.MapView);
        waitUntil("the markers", 5000, () -> mapView.getMap().getMapScreenMarkers().size() == 2);

        for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
            if ("东京".equals(marker.getTitle())) {
                marker.showInfoWindow();
            }
        }
        // The info window reads country>place, here 日本 for 东京 from the seed.
        assertEquals("日本>东京", text(mapView, R.id.TextView_Local));
    }

    @Test
    public void friendPageOpensFromTheTab() throws Exception {
        JSONObject friend = account("13700000182");
        add(friend.getString("token"), "10101", "2023-04-01");
        mMe = login("13700000181");
        befriend(friend);

        RecyclerView list = openTab(1);
        // This friend has footprints, so the row button opens the friend's page instead of sending
        // a reminder.
        row(list, friend).findViewById(R.id.Button_Import).performClick();
        FootprintH5Activity page = start(FootprintH5Activity.class, waitForStartedActivity(2000));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl()
                .endsWith("/footprint/show?userId=" + friend.getIntValue("userId")));
    }

    // ---- the way there ----

    /** Logs in as a new user with a footprint at the place and opens the own page from the tab. */
    private FootprintMyH5Activity openMyPage(String account, String poiId) throws Exception {
        // A footprint is added before the tab opens so that the header button leads to the own
        // page instead of the import screen.
        mMe = login(account);
        add(mMe.getToken(), poiId, "2023-04-01");
        View header = openTab(0).getChildAt(0);
        header.findViewById(R.id.Button_Import_Header).performClick();
        return start(FootprintMyH5Activity.class, waitForStartedActivity(2000));
    }

    /** Opens the Footprints tab of the main screen and waits for its header and friend rows. */
    private RecyclerView openTab(int friends) {
        // A new MainActivity is built on each call. The tab's list exists only once its fragment,
        // tagged trace, is attached and has a view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.BottomTab_Trace).performClick();
        // A one-element array lets the lambda hand the found list out of the wait.
        RecyclerView[] found = new RecyclerView[1];
        // The header is the first child, hence friends + 1 rows. A non-empty header text means the
        // counts have loaded.
        waitUntil("the footprint tab", 5000, () -> {
            found[0] = tabList(main);
            return found[0] != null && found[0].getAdapter() != null
                    && layout(found[0]).getChildCount() == friends + 1
                    && text(found[0].getChildAt(0), R.id.TextView_Desc_Header).length() > 0;
        });
        return found[0];
    }

    /** Clicks the toolbar button, then the popup's item; returns the screen it opens. */
    private static Intent popup(FootprintMyH5Activity page, int button, int item) {
        click(page.findViewById(button));
        // The menu is a PopupWindow, taken as the latest one the application shadow recorded.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
        return waitForStartedActivity(2000);
    }

    /** In the add-footprint dialog: picks the date in the date picker, then confirms. */
    private static void pickDate(FragmentActivity activity, String date) {
        // The add dialog appears only after the previous tap is handled, so it is waited for by
        // type.
        waitUntil("the date dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof com.lorraro.program.ui.trace.AddTraceDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.TextView_Date).performClick();
        DialogFragment[] picker = new DialogFragment[1];
        waitUntil("the date picker", 5000, () -> {
            picker[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
            return picker[0] != null && picker[0].getDialog() != null;
        });
        String[] ymd = date.split("-");
        DatePickerDialog pickerDialog = (DatePickerDialog) picker[0].getDialog();
        // DatePickerDialog months are zero-based, so 2019-08-20 becomes updateDate(2019, 7, 20).
        pickerDialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's date text must equal the yyyy-MM-dd string before OK is tapped, so that the
        // value it submits is the picked one.
        waitUntil("the picked date", 5000, () -> date.equals(text(dialog.getWindow().getDecorView(), R.id.TextView_Date)));
        dialog.findViewById(R.id.Button_OK).performClick();
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // Checks that the previous screen started the expected activity before building it with
        // that intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // ---- views ----

    private static RecyclerView tabList(MainActivity main) {
        // Returns null while the fragment or its view is absent, so openTab's wait retries instead
        // of failing.
        View tab = main.getSupportFragmentManager().findFragmentByTag("trace") == null ? null
                : main.getSupportFragmentManager().findFragmentByTag("trace").getView();
        return tab == null ? null : tab.findViewById(R.id.RecyclerView);
    }

    /** Lays the list out (a frame the paused looper does not draw by itself). */
    private static <V extends View> V layout(V view) {
        // 1080 by 6000 px, tall enough for all five rows of the delete test's list to be bound at
        // once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    /** The tab's row of the friend. */
    private static View row(RecyclerView list, JSONObject friend) {
        // Starts at 1 to skip the header row; friends are matched by nickname.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (friend.getString("nickname").equals(text(list.getChildAt(i), R.id.TextView_Nickname))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + friend.getString("nickname"));
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // An absent view reads as empty text, so polling conditions can compare without a
        // NullPointerException.
        return view == null ? "" : view.getText().toString();
    }

    // ---- server state ----

    /** Logs an account in on the server only (not in the app): its token, userId, nickname. */
    private static JSONObject account(String account) throws Exception {
        // Runs the same login calls the app would, but the app itself stays logged out; lastCode
        // reads the code the server has just sent.
        api("open/api/v1/account/send_verify_code", null, "account", account);
        return api("open/api/v1/account/login", null, "account", account, "verifyCode", lastCode(account))
                .getJSONObject("data");
    }

    private static void add(String token, String poiId, String date) throws Exception {
        // The date gets a midnight time, which is the form footprints() compares against later.
        assertEquals(0, api(FOOTPRINT + "add_footprint", token, "targetPoiId", poiId,
                "tripTime", date + " 00:00:00").getIntValue("code"));
    }

    private void befriend(JSONObject friend) throws Exception {
        api("inner/api/v1/friend/apply", mMe.getToken(), "friendUserId", friend.getString("userId"));
        // The friend accepts with its own token and names mMe's id as the one who applied.
        assertEquals(0, api("inner/api/v1/friend/accept", friend.getString("token"),
                "friendId", String.valueOf(mMe.getUserId())).getIntValue("code"));
    }

    /** My footprints on the server, latest trip first. */
    private List<Map<String, Object>> footprints() {
        try {
            List<Map<String, Object>> out = new ArrayList<>();
            // getInnerMap exposes each item's backing map, so the put below changes the entries
            // that are returned.
            for (Object o : api(FOOTPRINT + "footprint_list", mMe.getToken()).getJSONObject("data").getJSONArray("list")) {
                out.add(((JSONObject) o).getInnerMap());
            }
            for (Map<String, Object> f : out) {
                // Each tripTime is replaced by the value stored in the server's footprint table
                // for that id, which is the yyyy-MM-dd HH:mm:ss form that add writes.
                f.put("tripTime", sServer.store.table("footprint").get(f.get("id")).get("tripTime"));
            }
            return out;
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so callers, including wait conditions,
            // need no throws clause.
            throw new AssertionError(e);
        }
    }

    private List<String> places() {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> f : footprints()) {
            // One poiId per footprint, in the same latest-first order.
            out.add((String) f.get("poiId"));
        }
        return out;
    }

    // ---- photos ----

    /** A small JPEG with the EXIF date and, when given, the GPS position. */
    private static String photo(String name, String date, String lat, String latRef, String lng, String lngRef)
            throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8x8 RGB image of zero pixels is enough to carry the EXIF tags.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, date);
        // Without a latitude no GPS tags are written at all, as for room.jpg.
        if (lat != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lng);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngRef);
        }
        // saveAttributes writes the tags back into the file; until it runs, the values set above
        // exist only in this object.
        exif.saveAttributes();
        return file.getPath();
    }
}
