/*
 * Tests the Travels tab of a line. Each test seeds data through the server API (givenLine,
 * givenShow, or direct calls), drives the screens, then reads the travels detail back through
 * travels() or shows(). openTravels sets mLine and mList, which tab and addFromBeijing read, so
 * each test must call it before using them. Screens that clicks start are built by open() from the
 * intent recorded for their class. Entries always go to the first zone of the travels list. Web
 * page buttons are simulated by calling the bridge object registered as "Android" through
 * reflection.
 */
package com.lorraro.program.travels;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorraro.program.R;
import com.lorraro.program.data.entity.line.LineInviteInfo;
import com.lorraro.program.data.entity.line.TravelsShowTrasInfo;
import com.lorraro.program.ui.h5.TravelsShowH5Activity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineTravelsAddCustomNodeActivity;
import com.lorraro.program.ui.line.LineTravelsAddNodeActivity;
import com.lorraro.program.ui.line.LineTravelsFragment;
import com.lorraro.program.ui.line.LineTravelsNodeSearchActivity;
import com.lorraro.program.ui.line.LineTravelsNoteActivity;
import com.lorraro.program.ui.line.LineTravelsPublishActivity;
import com.lorraro.program.ui.line.LineTravelsShowActivity;
import com.lorraro.program.ui.message.FriendShareActivity;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A line's travels tab: view the log, add entries with photos or text and their position,
 * edit and delete entries, write the note, publish, share, and the entry's web page.
 */
public class TravelsTest extends LineTestBase {

    /**
     * Null until openTravels runs.
     */
    private LineDetailNewActivity mLine;
    private RecyclerView mList;

    /**
     * Seeding must happen before this call, because the tab loads its data when it opens.
     */
    private void openTravels() {
        mLine = openLine(R.id.BottomTab_Travels);
        mList = fragment(mLine, LineTravelsFragment.class).getView().findViewById(R.id.RecyclerView);
    }

    /**
     * Reaches views of the fragment that lie outside the list, such as the publish button.
     */
    private View tab(int id) {
        return fragment(mLine, LineTravelsFragment.class).getView().findViewById(id);
    }

    /** An entry of the user in Beijing, saved through the server; answers its id. */
    private int givenShow(String note, String... photos) throws Exception {
        // The travels detail supplies both the travels id and the first zone's id. With no photos,
        // String.join gives "". The fixed action time lets viewTravels check the displayed time
        // exactly.
        JSONObject t = travels();
        return api("inner/api/v2/travels/save_travels_show", mUser.getToken(), "travelsId", t.getString("id"),
                "lineZoneId", t.getJSONArray("list").getJSONObject(0).getString("zoneId"), "note", note,
                "postImage", String.join(",", photos), "actionTime", "2024-05-01 09:30")
                .getJSONObject("data").getIntValue("travelsShowId");
    }

    /**
     * Only the first zone's entries are returned, the zone that givenShow and the UI both write
     * to.
     */
    private JSONArray shows() throws Exception {
        return travels().getJSONArray("list").getJSONObject(0).getJSONArray("travelsShowList");
    }

    /**
     * Works for any screen, as long as a click has just started it.
     */
    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /**
     * The add button on the target row opens a dialog. Index 0 opens the photo picker and index 1
     * opens the text entry screen, as the tests use them.
     */
    private void addFromBeijing(int choice) {
        click(row(mList, withText(R.id.TextView_Target_Name, "北京")).findViewById(R.id.ImageView_Target_Add_Travels_Show));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }


    @Test
    public void viewTravels() throws Exception {
        givenLine("13900802001");
        // The entry is saved before the tab opens, so it is part of the first load.
        givenShow("到达北京");
        openTravels();

        // Waiting for the target row first makes sure the list has loaded before the entry row is
        // checked.
        row(mList, withText(R.id.TextView_Target_Name, "北京"));
        View show = row(mList, withText(R.id.TextView_Show_Note, "到达北京"));
        // The row shows the action time sent by givenShow, to the minute.
        assertEquals("2024-05-01 09:30", ((TextView) show.findViewById(R.id.TextView_Time)).getText().toString());
        assertEquals(mUser.getNickname(), ((TextView) show.findViewById(R.id.TextView_Nickname)).getText().toString());
        // the owner of an unpublished log may publish it
        assertEquals(View.VISIBLE, tab(R.id.TextView_Publish).getVisibility());
        // The likes and comments view stays hidden until the log is published.
        assertEquals(View.GONE, tab(R.id.LinearLayout_Publish_View).getVisibility());
    }

    @Test
    public void addEntryWithTwoPhotos() throws Exception {
        givenLine("13900802002");
        // Granted up front, so the photo path does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTravels();

        // a text entry without text is refused
        addFromBeijing(1);
        LineTravelsShowActivity text = open(LineTravelsShowActivity.class);
        // Sending empty text only shows the toast.
        click(text.findViewById(R.id.TextView_Send));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The server must still have no entries.
        assertEquals(0, shows().size());

        // the picker lists the device's images; the user taps two and confirms
        givenImages();
        // The two images carry different timestamps, so the entry's time shows which image it was
        // taken from.
        givenImage(jpeg("a.jpg").getAbsolutePath(), 1714533000000L);
        givenImage(jpeg("b.jpg").getAbsolutePath(), 1714536600000L);
        addFromBeijing(0);
        // The picker was started for a result by the line screen, which later receives the result.
        Intent pick = shadowOf(mLine).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.GridView_PickerPhotos);
        // The grid needs a layout pass before it has items to count and tap.
        layout(grid);
        assertEquals(2, grid.getCount());
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        click(picker.findViewById(R.id.Button_PickerDone));
        assertTrue(picker.isFinishing());
        // Passes the picker's own result code and intent back to the line screen, which then
        // starts the entry screen.
        shadowOf(mLine).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        LineTravelsShowActivity show = open(LineTravelsShowActivity.class);
        // The time is the first image's timestamp formatted as "yyyy-MM-dd HH:mm".
        assertEquals(com.lorraro.program.utils.DateUtil.format(1714533000000L, "yyyy-MM-dd HH:mm"),
                ((TextView) show.findViewById(R.id.TextView_Time)).getText().toString());
        ((EditText) show.findViewById(R.id.EditText_Content)).setText("故宫");
        click(show.findViewById(R.id.TextView_Send));
        // Sending uploads both photos, so the test allows up to 10 s.
        waitUntil("the entry to be sent", 10000, show::isFinishing);

        JSONObject saved = shows().getJSONObject(0);
        assertEquals("故宫", saved.getString("note"));
        assertEquals(2, saved.getJSONArray("postImageList").size());
        // Each photo is stored as a URL, not as a local path.
        assertTrue(saved.getJSONArray("postImageList").getString(1).startsWith("http"));
        row(mList, withText(R.id.TextView_Show_Note, "故宫"));
    }

    @Test
    public void choosePosition() throws Exception {
        givenLine("13900802003");
        // Adds a place to the line in the first zone. Its key "300001#1" is later reported with
        // poiId "300001", the part before '#'.
        JSONObject zone = travels().getJSONArray("list").getJSONObject(0);
        api("inner/api/v1/line/save_mfw_poi_node", mUser.getToken(), "lineId", mLineId,
                "zoneId", zone.getString("zoneId"), "gatherTargetPoiId", "20101", "poiKeys", "300001#1");
        openTravels();
        addFromBeijing(1);
        LineTravelsShowActivity show = open(LineTravelsShowActivity.class);
        // Kept across all three choices, since each choice rewrites this view.
        TextView position = show.findViewById(R.id.TextView_Position);

        // a place of one's own, in the entry's city
        click(show.findViewById(R.id.LinearLayout_Select_Position));
        // Search leads to the search screen, whose custom-node action opens the screen for adding
        // a place by hand.
        click(open(LineTravelsAddNodeActivity.class).findViewById(R.id.ImageButton_Search));
        click(open(LineTravelsNodeSearchActivity.class).findViewById(R.id.TextView_Custom_Node));
        LineTravelsAddCustomNodeActivity custom = open(LineTravelsAddCustomNodeActivity.class);
        // The custom screen is bound to the entry's city, the line's only target.
        assertEquals("北京", ((TextView) custom.findViewById(R.id.TextView_Target)).getText().toString());
        ((EditText) custom.findViewById(R.id.EditText_Node)).setText("胡同小馆");
        // The button becomes clickable once a name is typed.
        assertTrue(custom.findViewById(R.id.Button_Complete).isClickable());
        click(custom.findViewById(R.id.Button_Complete));
        // The chosen name reaches the entry screen asynchronously, so the test polls for it.
        waitUntil("the place to be chosen", 5000, () -> "胡同小馆".contentEquals(position.getText()));
        assertTrue(custom.isFinishing());

        // a place found by name in the city
        click(show.findViewById(R.id.LinearLayout_Select_Position));
        click(open(LineTravelsAddNodeActivity.class).findViewById(R.id.ImageButton_Search));
        LineTravelsNodeSearchActivity search = open(LineTravelsNodeSearchActivity.class);
        EditText keyword = search.findViewById(R.id.EditText_Search_Content);
        keyword.setText("天坛");
        // Sending the search action runs the query, as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(search.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "天坛公园"))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
        // Runs pending main-thread work so the choice is delivered back to the entry screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        assertEquals("天坛公园", position.getText().toString());

        // a place of the line
        click(show.findViewById(R.id.LinearLayout_Select_Position));
        // This screen lists the line's own places, including the one seeded above.
        LineTravelsAddNodeActivity nodes = open(LineTravelsAddNodeActivity.class);
        row(nodes.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "故宫博物院"))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(nodes.isFinishing());
        assertEquals("故宫博物院", position.getText().toString());

        ((EditText) show.findViewById(R.id.EditText_Content)).setText("午饭");
        click(show.findViewById(R.id.TextView_Send));
        waitUntil("the entry to be sent", 5000, show::isFinishing);
        // Each choice replaces the previous one, so the saved place is the last one chosen.
        JSONObject node = shows().getJSONObject(0).getJSONObject("lineNode");
        assertEquals("故宫博物院", node.getString("name"));
        assertEquals("300001", node.getString("poiId"));
    }

    @Test
    public void editAndDeleteEntry() throws Exception {
        givenLine("13900802004");
        givenShow("初版");
        openTravels();

        // The row's menu offers edit at index 0 and delete at index 1.
        click(row(mList, withText(R.id.TextView_Show_Note, "初版")).findViewById(R.id.ImageView_More_Op));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        LineTravelsShowActivity edit = open(LineTravelsShowActivity.class);
        EditText content = edit.findViewById(R.id.EditText_Content);
        // The editor opens filled with the current note.
        assertEquals("初版", content.getText().toString());
        content.setText("改版");
        click(edit.findViewById(R.id.TextView_Send));
        waitUntil("the entry to be saved", 5000, edit::isFinishing);
        // Editing updates the same entry instead of adding one, so index 0 holds the new note.
        assertEquals("改版", shows().getJSONObject(0).getString("note"));

        click(row(mList, withText(R.id.TextView_Show_Note, "改版")).findViewById(R.id.ImageView_More_Op));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Delete asks for confirmation first.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Polls until the server lists no entries; failing calls are rethrown as AssertionError.
        waitUntil("the entry to be deleted", 5000, () -> {
            try {
                return shows().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void writeNote() throws Exception {
        givenLine("13900802005");
        openTravels();

        // The empty-note row is matched by the presence of its view, which shows only while no
        // note exists.
        row(mList, v -> v.findViewById(R.id.LinearLayout_Note_Empty) != null)
                .findViewById(R.id.LinearLayout_Note_Empty).performClick();
        LineTravelsNoteActivity note = open(LineTravelsNoteActivity.class);
        ((EditText) note.findViewById(R.id.EditText_Content)).setText("五天四晚");
        click(note.findViewById(R.id.TextView_Save));
        waitUntil("the note to be saved", 5000, note::isFinishing);

        // The note is stored on the travels record itself, not on an entry.
        assertEquals("五天四晚", travels().getString("note"));
        // The row shows the note with " *" appended.
        row(mList, withText(R.id.TextView_Note, "五天四晚 *"));
    }

    @Test
    public void publish() throws Exception {
        givenLine("13900802006");
        // Registers a handler for image picks, so the cover request can resolve.
        allowGallery();
        openTravels();

        click(tab(R.id.TextView_Publish));
        LineTravelsPublishActivity publish = open(LineTravelsPublishActivity.class);
        // the screen binds its clicks by the numbers written in its code
        assertEquals(2131689786, R.id.TextView_Set_Cover);
        // If the generated ids ever change, these assertions fail before the clicks below would
        // miss their targets.
        assertEquals(2131689766, R.id.TextView_Publish);
        click(publish.findViewById(R.id.TextView_Set_Cover));
        // Item 1 of the cover dialog starts a pick, and its result is returned here with a real
        // JPEG.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("cover.jpg"))));
        ((EditText) publish.findViewById(R.id.EditText_Travels_Name)).setText("京城游记");
        ((EditText) publish.findViewById(R.id.EditText_Count)).setText("4");
        // a cost past the int range is refused, not sent
        ((EditText) publish.findViewById(R.id.EditText_Cost)).setText("99999999999");
        click(publish.findViewById(R.id.TextView_Publish));
        // 99999999999 is larger than 2147483647, the int maximum, so publishing stops with the
        // toast; the test polls for it for up to 10 s.
        waitUntil("the cost refused", 10000, () -> "请填写正确的人数和费用".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) publish.findViewById(R.id.EditText_Cost)).setText("300");

        // The second attempt uses a cost of 300, which fits in an int.
        click(publish.findViewById(R.id.TextView_Publish));

        waitUntil("the log to be published", 10000, publish::isFinishing);

        JSONObject t = travels();
        // After publishing, publishState reads 1, and title, member count and per-person cost
        // match what was typed.
        assertEquals(1, t.getIntValue("publishState"));
        assertEquals("京城游记", t.getString("title"));
        assertEquals(4, t.getIntValue("memberCount"));
        assertEquals(300, t.getIntValue("perCost"));
        assertTrue(t.getString("coverImage").startsWith("http"));
        // Publishing switches the tab: the likes and comments view appears and the publish button
        // is hidden, the reverse of viewTravels.
        waitUntil("likes and comments to show", 5000, () -> tab(R.id.LinearLayout_Publish_View).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab(R.id.TextView_Publish).getVisibility());
    }

    @Test
    public void shareToFriend() throws Exception {
        givenLine("13900802007");
        // The log is published through the server before the tab opens.
        api("inner/api/v1/travels/publish_travels", mUser.getToken(), "travelsId", travels().getString("id"),
                "title", "京城游记", "coverImage", "", "startTime", "", "memberCount", "2", "perCost", "");
        openTravels();
        row(mList, withText(R.id.TextView_Target_Name, "北京"));

        // More opens a popup, its share item opens a dialog, and the dialog's friend option starts
        // the friend share screen.
        click(tab(R.id.ImageButton_More));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.TextView_Share).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Friend));

        // The share is checked only through the extra put on the started intent.
        LineInviteInfo info = started(FriendShareActivity.class).getParcelableExtra("friend_share_info");
        assertEquals(mLineId, info.getLineId());
        assertEquals("2", info.getShareType());
        // The title is the nickname followed by a fixed suffix.
        assertEquals(mUser.getNickname() + "分享了游记", info.getTitle());
    }

    @Test
    public void entryWebPage() throws Exception {
        givenLine("13900802008");
        // The entry's id is kept to match both the page URL and the editor's extra.
        int showId = givenShow("长城");
        api("inner/api/v1/travels/publish_travels", mUser.getToken(), "travelsId", travels().getString("id"),
                "title", "京城游记", "coverImage", "", "startTime", "", "memberCount", "", "perCost", "");
        openTravels();

        // the page's edit button brings the entry's editor
        click(row(mList, withText(R.id.TextView_Show_Note, "长城")).findViewById(R.id.TextView_Comment));
        TravelsShowH5Activity page = open(TravelsShowH5Activity.class);
        WebView web = page.findViewById(R.id.WebView_H5);
        // The page is loaded for this entry's id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/travels/show/detail?showId=" + showId));
        bridge(web, "editTravelShow", "{}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The edit call closes the page and starts the entry editor.
        assertTrue(page.isFinishing());
        TravelsShowTrasInfo edit = started(LineTravelsShowActivity.class).getParcelableExtra("travels_show");
        // The editor receives the same entry id.
        assertEquals(showId, edit.getTravelsShowId());

        // its delete button removes it
        click(row(mList, withText(R.id.TextView_Show_Note, "长城")).findViewById(R.id.TextView_Comment));
        TravelsShowH5Activity again = open(TravelsShowH5Activity.class);
        // With no arguments, the lookup finds the bridge method that takes none.
        bridge(again.findViewById(R.id.WebView_H5), "delTravelShow");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // After the confirmation, the page closes once the delete is done, and the server then
        // lists no entries.
        waitUntil("the entry to be deleted", 5000, again::isFinishing);
        assertEquals(0, shows().size());
    }

    /**
     * Finds a bridge method by name, where every parameter is a String and their count equals
     * args.length. setAccessible allows non-public methods. The call runs on the test's thread,
     * and anything the method throws comes back wrapped in InvocationTargetException.
     */
    private static void bridge(WebView web, String name, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }
}
