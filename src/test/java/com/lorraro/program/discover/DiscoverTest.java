/*
 * Checks the Discover tab's feed and the screens it leads to, using lines and travels created
 * through the server API. The content is owned by one user while a second user opens the main
 * screen and reads it. A tap is judged by the intent it starts. Other users' content opens in web
 * activities whose h5_url ends with the line id. The user's own line opens the native detail
 * screen with its line_id extra.
 */
package com.lorraro.program.discover;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.discover.BestLineActivity;
import com.lorraro.program.ui.h5.LineDetailH5Activity;
import com.lorraro.program.ui.h5.TravelsDetailH5Activity;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineSearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Discover feed, the latest lines and the line search. */
public class DiscoverTest extends ScreenTestBase {

    private static RecyclerView feed(MainActivity main) {
        // The feed is looked up afresh on each call from the fragment tagged "discover".
        Fragment discover = main.getSupportFragmentManager().findFragmentByTag("discover");
        return (RecyclerView) discover.getView().findViewById(R.id.RecyclerView);
    }

    @Test
    public void feedShowsLatestLinesAndBestTravels() throws Exception {
        UserInfo owner = login(unique("b1") + "@t.example");
        String lineTitle = unique("东京之旅");
        String lineId = createLine(owner.getToken(), lineTitle, "10101", true);
        String travelsTitle = unique("东京游记");
        publishTravels(owner.getToken(), lineId, travelsTitle);

        MainActivity main = startMain(unique("b1me") + "@t.example");
        // The feed needs at least two items: position 0 is the latest-lines row, whose first slot
        // holds the newest line, and position 1 is the travels just published.
        RecyclerView feed = waitForItems(main, feed(main), 2);

        assertEquals(lineTitle, ((TextView) item(feed, 0, R.id.TextView_Line_Name1)).getText().toString());
        assertEquals("东京", ((TextView) item(feed, 0, R.id.TextView_Target1)).getText().toString());
        assertEquals(travelsTitle, ((TextView) item(feed, 1, R.id.TextView_Title)).getText().toString());

        // someone else's travels open as the web page
        item(feed, 1, R.id.LinearLayout_Root_View).performClick();
        // started is used rather than follow because the web screen is judged only by its intent.
        Intent web = started(main);
        assertEquals(TravelsDetailH5Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("h5_url").endsWith("lineId=" + lineId));
    }

    @Test
    public void moreLinesListsPublicLinesNewestFirst() throws Exception {
        UserInfo owner = login(unique("c6") + "@t.example");
        String title = unique("京都赏枫");
        String lineId = createLine(owner.getToken(), title, "10102", true);
        // A private line is created after the public one. The list's first entry must still be the
        // public line, so the later private line is left out rather than listed newest.
        createLine(owner.getToken(), unique("私人行程"), "10102", false);

        MainActivity main = startMain(unique("c6me") + "@t.example");
        RecyclerView feed = waitForItems(main, feed(main), 1);
        item(feed, 0, R.id.TextView_More_Line).performClick();
        BestLineActivity best = follow(main, BestLineActivity.class);

        RecyclerView list = waitForItems(best, (RecyclerView) best.findViewById(R.id.RecyclerView), 1);
        assertEquals(title, ((TextView) item(list, 0, R.id.TextView_Line_Name)).getText().toString());
        item(list, 0, R.id.LinearLayout_Root_View).performClick();
        Intent web = started(best);
        assertEquals(LineDetailH5Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("h5_url").endsWith("lineId=" + lineId));
    }

    @Test
    public void lineSearchFindsMyLineByTitle() throws Exception {
        MainActivity main = startMain(unique("c5") + "@t.example");
        String title = unique("大理慢游");
        String lineId = createLine(DataManager.getInstance().getUserInfo().getToken(), title, "20302", true);

        RecyclerView feed = waitForItems(main, feed(main), 1);
        item(feed, 0, R.id.TextView_More_Line).performClick();
        BestLineActivity best = follow(main, BestLineActivity.class);
        best.findViewById(R.id.ImageButton_Search).performClick();
        LineSearchActivity lineSearch = follow(best, LineSearchActivity.class);

        RecyclerView list = (RecyclerView) lineSearch.findViewById(R.id.RecyclerView);
        // The search list starts empty, before any keyword is submitted.
        assertEquals(0, list.getAdapter().getItemCount());
        search((EditText) lineSearch.findViewById(R.id.EditText_Search_Content), title);
        // The unique title matches exactly one line.
        waitForItems(lineSearch, list, 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // my own line opens natively
        item(list, 0, R.id.RelativeLayout_Root_View).performClick();
        // The detail intent carries the line's id under line_id.
        Intent detail = started(lineSearch);
        assertEquals(LineDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(lineId, detail.getStringExtra("line_id"));
    }
}
