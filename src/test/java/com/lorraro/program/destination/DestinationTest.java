/*
 * Drives the destination picker on Robolectric against the test server sServer. Each test logs a
 * fresh user in and walks from the main screen through the picker, a country's hot-destination
 * grid, the search screen or a line's editor. It then checks both the widgets and the rows the
 * server stored. The helpers below chain ScreenTestBase's follow, waitForItems and item, so each
 * step waits for the previous screen's activity or list before touching the next one. One test
 * swaps a server route and puts the module's routes back in a finally block.
 */
package com.lorraro.program.destination;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.discover.ScreenTestBase;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.destination.DestinationBelowActivity;
import com.lorraro.program.ui.destination.DestinationSearchActivity;
import com.lorraro.program.ui.destination.DestinationTextActivity;
import com.lorraro.program.ui.destination.DestinationTopActivity;
import com.lorraro.program.ui.destination.ForeignListFragment;
import com.lorraro.program.ui.destination.TargetVisitActivity;
import com.lorraro.program.ui.destination.adapter.DestListAdapter;
import com.lorraro.program.ui.line.LineDetailFragment;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineEditActivity;
import com.lorraro.program.ui.lineupdate.LineDetailEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.DestinationModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Choosing destinations for a new or an existing line, and friends who went there. */
public class DestinationTest extends ScreenTestBase {

    /** Main → Discover's "first line" bar → the destination picker. */
    private static DestinationTopActivity openPicker(MainActivity main) {
        View firstLine = main.findViewById(R.id.RelativeLayout_First_Line);
        // The bar is polled until it is visible before the click; if no picker is started
        // afterwards, follow fails after its ten-second wait.
        waitFor("the first-line bar", () -> firstLine.getVisibility() == View.VISIBLE);
        click(firstLine);
        return follow(main, DestinationTopActivity.class);
    }

    /** The position of the list item whose view `id` shows `text`. */
    private static int positionOf(RecyclerView list, int id, String text) {
        // Lays out each position in turn through item, where id 0 yields the whole item view, then
        // looks the id up inside it. Rows where the id is missing or is not a TextView are
        // skipped. contentEquals compares against any CharSequence, so styled text matches too.
        // The first matching position wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = item(list, i, 0).findViewById(id);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return i;
            }
        }
        // fail always throws; the return below exists only because Java requires one.
        fail("no item " + text);
        return -1;
    }

    /** The picker's foreign tab → a country → its hot destinations. */
    private static DestinationBelowActivity openCountry(DestinationTopActivity top, String country) {
        // settle runs pending main-looper work so the picker's fragments are in the manager before
        // it is scanned; if several ForeignListFragment instances exist, the last one found is
        // used.
        settle(top);
        ForeignListFragment foreign = null;
        for (Fragment f : top.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForeignListFragment) {
                foreign = (ForeignListFragment) f;
            }
        }
        assertNotNull(foreign);
        // Waits for at least two countries, then clicks the cover view inside the named country's
        // row.
        RecyclerView list = waitForItems(top, (RecyclerView) foreign.getView().findViewById(R.id.RecyclerView), 2);
        item(list, positionOf(list, R.id.TextView_Name, country), R.id.SimpleDraweeView_Cover).performClick();
        // The country screen is built from the started intent, and waiting for its first grid item
        // keeps callers from reading an empty grid.
        DestinationBelowActivity below = follow(top, DestinationBelowActivity.class);
        waitForItems(below, (RecyclerView) below.findViewById(R.id.RecyclerView), 1);
        return below;
    }

    private static RecyclerView grid(Activity below) {
        return (RecyclerView) below.findViewById(R.id.RecyclerView);
    }

    /** Main → Line tab → my line with the title → its screen, once the itinerary has loaded. */
    private static LineDetailNewActivity openLine(MainActivity main, String title) {
        click(main.findViewById(R.id.BottomTab_Line_Main));
        // The line list is looked up in the fragment tagged "line" only after the tab click has
        // switched to it.
        RecyclerView lines = waitForItems(main, (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("line").getView().findViewById(R.id.RecyclerView), 1);
        click(item(lines, positionOf(lines, R.id.TextView_Line_Name, title), R.id.RelativeLayout_Root_View));
        LineDetailNewActivity line = follow(main, LineDetailNewActivity.class);
        // At least three itinerary items are awaited; the friends test reads position 1 of this
        // list.
        waitForItems(line, (RecyclerView) fragment(line).getView().findViewById(R.id.RecyclerView), 3);
        return line;
    }

    private static LineDetailFragment fragment(LineDetailNewActivity line) {
        // Throws AssertionError instead of returning null, so a screen without the itinerary
        // fragment fails the test right here.
        for (Fragment f : line.getSupportFragmentManager().getFragments()) {
            if (f instanceof LineDetailFragment) {
                return (LineDetailFragment) f;
            }
        }
        throw new AssertionError("no itinerary");
    }

    @Test
    public void chooseDestinationsAndStartANewLine() throws Exception {
        MainActivity main = startMain(unique("d1") + "@t.example");
        // One destination is picked in a country, then the line editor is completed. The started
        // intent's line_id then keys the server's line table, and that row must carry the title
        // built from the pick and the current user's id.
        DestinationBelowActivity below = openCountry(openPicker(main), "日本");
        RecyclerView grid = grid(below);
        item(grid, positionOf(grid, R.id.TextView_Name, "东京"), R.id.RelativeLayout_Dest).performClick();
        settle(below);
        // The count label is read only after settle, so the click's update has been applied.
        assertEquals("（已选1个）", ((TextView) below.findViewById(R.id.TextView_Count)).getText().toString());

        click(below.findViewById(R.id.LinearLayout_Next));
        LineEditActivity edit = follow(below, LineEditActivity.class);
        click(edit.findViewById(R.id.TextView_Complete));
        // started only reads the intent and does not build the detail screen; its line_id extra is
        // all the rest of the test needs.
        Intent detail = started(edit);
        assertEquals(LineDetailNewActivity.class.getName(), detail.getComponent().getClassName());

        Map<String, Object> line = sServer.store.table("line").get(detail.getStringExtra("line_id"));
        assertEquals("东京之旅", line.get("title"));
        // The user id is widened to long and the stored value read through Number, so either
        // Integer or Long in the store compares equal.
        assertEquals((long) DataManager.getInstance().getUserInfo().getUserId(), ((Number) line.get("createUserId")).longValue());
        // first picks the zone row whose lineId matches the new line's, and its gathered target
        // must be the picked destination's id.
        assertEquals("10101", sServer.store.table("zone").first(z -> line.get("lineId").equals(z.get("lineId"))).get("gatherTargetPoiId"));
    }

    @Test
    public void hotDestinationsShowAsGridAndAsMap() throws Exception {
        DestinationBelowActivity below = openCountry(openPicker(startMain(unique("d2") + "@t.example")), "泰国");
        // The server answers three hot destinations for this country, and the map below must show
        // the same three as markers.
        assertEquals(3, grid(below).getAdapter().getItemCount());

        // The city option switches the screen from the grid, whose refresh layout goes GONE, to
        // the visible map.
        click(below.findViewById(R.id.ImageView_City_Option));
        settle(below);
        MapView map = (MapView) below.findViewById(R.id.MapView);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, below.findViewById(R.id.BGARefreshLayout).getVisibility());
        assertEquals(3, map.getMap().getMapScreenMarkers().size());
        assertEquals("曼谷", map.getMap().getMapScreenMarkers().get(0).getTitle());

        // tapping a marker picks its destination
        for (int i = 0; i < map.getChildCount(); i++) {
            // The click goes to the first ImageView child of the map view; the break keeps it to a
            // single pick.
            if (map.getChildAt(i) instanceof ImageView) {
                map.getChildAt(i).performClick();
                break;
            }
        }
        settle(below);
        // A pick from the map shows the bottom bar with a count of one, just as a pick from the
        // grid does.
        assertEquals(View.VISIBLE, below.findViewById(R.id.RelativeLayout_Bottom).getVisibility());
        assertEquals("（已选1个）", ((TextView) below.findViewById(R.id.TextView_Count)).getText().toString());
    }

    @Test
    public void switchCountryReloadsHotDestinations() throws Exception {
        DestinationBelowActivity below = openCountry(openPicker(startMain(unique("d3") + "@t.example")), "日本");
        // Tapping the title opens the country list. Choosing a country finishes that list at once,
        // and the country screen reloads its grid afterwards. So the test polls until both the
        // item count and the first city's name match the new country.
        click(below.findViewById(R.id.TextView_Title));
        DestinationTextActivity text = follow(below, DestinationTextActivity.class);

        RecyclerView countries = waitForItems(text, (RecyclerView) text.findViewById(R.id.RecyclerView), 2);
        item(countries, positionOf(countries, R.id.TextView_Name, "韩国"), R.id.TextView_Name).performClick();
        // isFinishing is checked right after the click, before any looper idling.
        assertTrue(text.isFinishing());

        waitFor("the cities of 韩国", () -> grid(below).getAdapter().getItemCount() == 3
                && "首尔".equals(((DestListAdapter) grid(below).getAdapter())
                .getDestList().get(0).getName()));
        assertEquals("韩国", ((TextView) below.findViewById(R.id.TextView_Title)).getText().toString());
    }

    @Test
    public void searchADestinationToPickIt() throws Exception {
        DestinationTopActivity top = openPicker(startMain(unique("d4") + "@t.example"));
        click(top.findViewById(R.id.ImageButton_Search));
        DestinationSearchActivity search = follow(top, DestinationSearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.EditText_Search_Content);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.RecyclerView);

        // An empty keyword must leave the list empty and the empty view hidden; it is a different
        // case from a search with no hits.
        search(box, "");
        settle(search);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.TextView_Empty).getVisibility());

        // An unknown name shows the empty view, and only the view's visibility is polled.
        search(box, "亚特兰蒂斯");
        waitFor("the empty answer", () -> search.findViewById(R.id.TextView_Empty).getVisibility() == View.VISIBLE);

        search(box, "东京");
        waitForItems(search, list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the single result finishes the search screen and leaves the pick on the picker,
        // whose bar then shows a count of one.
        item(list, 0, R.id.RelativeLayout_Root_View).performClick();
        assertTrue(search.isFinishing());
        settle(top);
        assertEquals(View.VISIBLE, top.findViewById(R.id.RelativeLayout_Bottom).getVisibility());
        assertEquals("（已选1个）", ((TextView) top.findViewById(R.id.TextView_Count)).getText().toString());
    }

    @Test
    public void addDestinationsToAnExistingLine() throws Exception {
        MainActivity main = startMain(unique("d5") + "@t.example");
        String title = unique("关西之旅");
        // The line is created through the API with one target before the UI opens it. Adding one
        // more pick must therefore leave exactly two zone rows for this line.
        String lineId = createLine(DataManager.getInstance().getUserInfo().getToken(), title, "10101", false);

        // the owner's map icon opens the editor; its "add destination" opens the picker
        LineDetailNewActivity line = openLine(main, title);
        click(fragment(line).getView().findViewById(R.id.ImageView_Map));
        LineDetailEditActivity editor = follow(line, LineDetailEditActivity.class);
        settle(editor);
        click(editor.findViewById(R.id.TextView_Add_Target));
        DestinationTopActivity top = follow(editor, DestinationTopActivity.class);
        // The picker receives the existing line's id in its line_id extra.
        assertEquals(lineId, top.getIntent().getStringExtra("line_id"));

        DestinationBelowActivity below = openCountry(top, "日本");
        RecyclerView grid = grid(below);
        item(grid, positionOf(grid, R.id.TextView_Name, "大阪"), R.id.RelativeLayout_Dest).performClick();
        click(below.findViewById(R.id.LinearLayout_Next));

        // With a line id set, Next must finish both picker screens; only after that is the zone
        // table read.
        waitFor("the picker to close", () -> below.isFinishing() && top.isFinishing());
        List<Map<String, Object>> zones = sServer.store.table("zone").where(z -> lineId.equals(z.get("lineId")));
        assertEquals(2, zones.size());
        // The added row carries the second destination's poi id.
        assertTrue(zones.stream().anyMatch(z -> "10103".equals(z.get("gatherTargetPoiId"))));
    }

    @Test
    public void friendsWhoVisitedADestination() throws Exception {
        UserInfo friend = login(unique("d6f") + "@t.example");
        // Three users are set up: a friend with a footprint at the target, a stranger with a
        // public line at the same target, and me. Only the friend is a friend of mine, so the
        // label must count one.
        api("inner/api/v1/footprint/add_footprint", friend.getToken(), "targetPoiId", "10102",
                "tripTime", "2019-04-01 00:00:00");
        UserInfo stranger = login(unique("d6s") + "@t.example");
        createLine(stranger.getToken(), unique("京都"), "10102", true);

        MainActivity main = startMain(unique("d6me") + "@t.example");
        UserInfo me = DataManager.getInstance().getUserInfo();
        // The friendship needs my apply first and then the friend's accept, done with the friend's
        // token.
        api("inner/api/v1/friend/apply", me.getToken(), "friendUserId", String.valueOf(friend.getUserId()));
        api("inner/api/v1/friend/accept", friend.getToken(), "friendId", String.valueOf(me.getUserId()));
        String title = unique("京都之行");
        createLine(me.getToken(), title, "10102", false);

        // my line's target row tells how many friends have been there and opens them
        RecyclerView itinerary = fragment(openLine(main, title)).getView().findViewById(R.id.RecyclerView);
        // Position 1 of the itinerary is the target row, whose label reports how many friends have
        // visited.
        assertEquals("已有1个好友去过", ((TextView) item(itinerary, 1, R.id.TextView_Friend_Visit_Count)).getText().toString());
        item(itinerary, 1, R.id.RelativeLayout_Friend_Visit_Count).performClick();
        TargetVisitActivity visit = follow(main, TargetVisitActivity.class);

        // The visit screen's title is the target name followed by the friend-list label, and its
        // list must hold only the friend.
        assertEquals("京都好友列表", ((TextView) visit.findViewById(R.id.TextView_Title)).getText().toString());
        RecyclerView list = waitForItems(visit, (RecyclerView) visit.findViewById(R.id.RecyclerView), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(friend.getNickname(), ((TextView) item(list, 0, R.id.TextView_Nickname)).getText().toString());
        assertEquals(View.GONE, visit.findViewById(R.id.LinearLayout_Empty_View).getVisibility());
    }

    @Test
    public void removingTheLastPickHidesTheBar() throws Exception {
        DestinationBelowActivity below = openCountry(openPicker(startMain(unique("d7") + "@t.example")), "日本");
        RecyclerView grid = grid(below);
        // The pick is made before the route swap so it survives into the empty country.
        item(grid, positionOf(grid, R.id.TextView_Name, "东京"), R.id.RelativeLayout_Dest).performClick();

        // switch to a country the server has no hot destinations for
        sServer.route("open/api/v1/dict/get_below_hot_target", req -> Collections.singletonMap("list", Collections.emptyList()));
        try {
            click(below.findViewById(R.id.TextView_Title));
            DestinationTextActivity text = follow(below, DestinationTextActivity.class);
            RecyclerView countries = waitForItems(text, (RecyclerView) text.findViewById(R.id.RecyclerView), 2);
            item(countries, positionOf(countries, R.id.TextView_Name, "韩国"), R.id.TextView_Name).performClick();
            waitFor("the empty grid", () -> grid.getAdapter().getItemCount() == 0);
        } finally {
            // Re-registering the module in finally restores its normal routes even when a wait
            // above times out, so later tests get normal answers.
            DestinationModule.register(sServer);
        }

        // removing the pick's chip hides the bar with its next button
        settle(below);
        // With the grid empty, the pick's chip sits at position 0 of the selection strip; tapping
        // its root removes the last pick.
        item((RecyclerView) below.findViewById(R.id.RecyclerView_Select), 0, R.id.LinearLayout_Root_View).performClick();
        settle(below);
        assertEquals(View.GONE, below.findViewById(R.id.RelativeLayout_Bottom).getVisibility());
    }

    @Test
    public void aPickAfterRotationReachesTheLists() throws Exception {
        MainActivity main = startMain(unique("d8") + "@t.example");
        View firstLine = main.findViewById(R.id.RelativeLayout_First_Line);
        waitFor("the first-line bar", () -> firstLine.getVisibility() == View.VISIBLE);
        click(firstLine);
        // The picker is built through its own ActivityController instead of follow, so recreate
        // can rebuild it as a configuration change would. get then returns the new instance.
        ActivityController<DestinationTopActivity> picker =
                Robolectric.buildActivity(DestinationTopActivity.class, started(main)).setup();
        settle(picker.get());
        picker.recreate();
        DestinationTopActivity top = picker.get();

        // a destination picked by search after the rotation goes on to a country's screen
        click(top.findViewById(R.id.ImageButton_Search));
        // The search is started from the recreated picker, not the first instance.
        DestinationSearchActivity search = follow(top, DestinationSearchActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.RecyclerView);
        search((EditText) search.findViewById(R.id.EditText_Search_Content), "东京");
        item(waitForItems(search, list, 1), 0, R.id.RelativeLayout_Root_View).performClick();
        // The country is opened after the search pick, and its bar must already show one pick.
        // This proves a pick made after recreation reaches the country screen.
        DestinationBelowActivity below = openCountry(top, "日本");
        assertEquals(View.VISIBLE, below.findViewById(R.id.RelativeLayout_Bottom).getVisibility());
        assertEquals("（已选1个）", ((TextView) below.findViewById(R.id.TextView_Count)).getText().toString());
    }
}
