/*
 * Drives global search and the "more" screens it leads to, using keywords the test server answers.
 * Each test opens the search screen from a fresh user's main screen and searches. It then finds a
 * result section by its view type and taps that section's more row. Results are checked by counts,
 * the first item's text and the h5_url of the intent a tap starts.
 */
package com.lorraro.program.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.discover.SearchGlobalActivity;
import com.lorraro.program.ui.discover.SearchPoiActivity;
import com.lorraro.program.ui.discover.SearchProductActivity;
import com.lorraro.program.ui.discover.SearchTravelsActivity;
import com.lorraro.program.ui.h5.DestinationH5Activity;
import com.lorraro.program.ui.h5.TravelsDetailH5Activity;
import com.lorraro.program.ui.order.ProductH5Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Global search, more destinations and places, more products and more travels. */
public class SearchTest extends ScreenTestBase {

    private SearchGlobalActivity openSearch() throws Exception {
        // Each call logs a new user in before opening the search.
        MainActivity main = startMain(unique("s") + "@t.example");
        main.findViewById(R.id.TextView_Search).performClick();
        return follow(main, SearchGlobalActivity.class);
    }

    /** Searches the keyword and answers the laid-out result list. */
    private static RecyclerView searchFor(SearchGlobalActivity activity, String keyword) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        search((EditText) activity.findViewById(R.id.EditText_Search_Content), keyword);
        // Waits for at least one result and lays the screen out, so item can be used on the
        // returned list right away.
        return waitForItems(activity, list, 1);
    }

    /** The position of the section shown with the layout. */
    private static int section(RecyclerView list, int layout) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View types are compared with layout resource ids, so a section is found by the
            // layout its row uses; the first matching position is returned.
            if (list.getAdapter().getItemViewType(i) == layout) {
                return i;
            }
        }
        fail("no section " + layout);
        return -1;
    }

    @Test
    public void globalSearchShowsSectionsAndRefusesEmptyKeyword() throws Exception {
        SearchGlobalActivity activity = openSearch();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.RecyclerView);

        // a refresh before any search just stops
        BGARefreshLayout refresh = (BGARefreshLayout) activity.findViewById(R.id.BGARefreshLayout);
        // The refresh is started before any keyword, and the wait passes once its status is back
        // to IDLE.
        refresh.beginRefreshing();
        waitFor("the refresh to stop", () -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);

        // An empty keyword leaves the list empty and the empty view hidden.
        search((EditText) activity.findViewById(R.id.EditText_Search_Content), "");
        settle(activity);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.LinearLayout_Empty_View).getVisibility());

        // This keyword matches several destinations; the first shown is compared, and the
        // section's more row must be visible.
        searchFor(activity, "京");
        int targets = section(list, R.layout.layout_search_target);
        assertEquals("东京", ((TextView) item(list, targets, R.id.TextView_Name1)).getText().toString());
        assertEquals(View.VISIBLE, item(list, targets, R.id.RelativeLayout_More).getVisibility());

        View empty = activity.findViewById(R.id.LinearLayout_Empty_View);
        // A unique keyword matches nothing, so the list is emptied and the empty view shown.
        search((EditText) activity.findViewById(R.id.EditText_Search_Content), unique("没有这个地方"));
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void moreDestinationsAndPlacesListAllMatchesAndOpenOne() throws Exception {
        SearchGlobalActivity global = openSearch();
        RecyclerView list = searchFor(global, "京");
        item(list, section(list, R.layout.layout_search_target), R.id.RelativeLayout_More).performClick();
        SearchPoiActivity poi = follow(global, SearchPoiActivity.class);

        // All four matching destinations are listed, and the first opens the destination page with
        // its poiId in the URL.
        RecyclerView more = waitForItems(poi, (RecyclerView) poi.findViewById(R.id.RecyclerView), 4);
        assertEquals(4, more.getAdapter().getItemCount());
        item(more, 0, R.id.RelativeLayout_Root_View).performClick();
        Intent page = started(poi);
        assertEquals(DestinationH5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("h5_url").contains("poiId=10101"));

        // the places' "more" opens the same screen as a place search
        item(list, section(list, R.layout.layout_search_poi), R.id.RelativeLayout_More).performClick();
        // The places' more row is tapped in the same global list and opens the place-search mode,
        // which shows its own hint.
        SearchPoiActivity places = follow(global, SearchPoiActivity.class);
        assertEquals("搜索地点", ((EditText) places.findViewById(R.id.EditText_Search_Content)).getHint().toString());
        RecyclerView found = waitForItems(places, (RecyclerView) places.findViewById(R.id.RecyclerView), 4);
        assertEquals("北京饭店", ((TextView) item(found, 0, R.id.TextView_Name)).getText().toString());
        item(found, 0, R.id.RelativeLayout_Root_View).performClick();
        assertTrue(started(places).getStringExtra("h5_url").contains("poiId=300005"));
    }

    @Test
    public void moreProductsListsAllMatchesAndOpensOne() throws Exception {
        SearchGlobalActivity global = openSearch();
        // This keyword matches products; the more screen must list five, and the first opens the
        // product page by its code.
        RecyclerView list = searchFor(global, "日");
        item(list, section(list, R.layout.layout_search_product), R.id.RelativeLayout_More).performClick();
        SearchProductActivity products = follow(global, SearchProductActivity.class);

        RecyclerView more = waitForItems(products, (RecyclerView) products.findViewById(R.id.RecyclerView), 5);
        assertEquals(5, more.getAdapter().getItemCount());
        assertEquals("东京京都大阪6日自由行", ((TextView) item(more, 0, R.id.TextView_Name)).getText().toString());
        item(more, 0, R.id.RelativeLayout_Root_View).performClick();
        Intent page = started(products);
        assertEquals(ProductH5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("h5_url").endsWith("productCode=P1001"));
    }

    @Test
    public void moreTravelsListsAllMatchesAndOpensOne() throws Exception {
        UserInfo owner = login(unique("c4") + "@t.example");
        String keyword = unique("樱花");
        String lineId = null;
        // Four public lines, each with published travels, share a unique keyword. lineId ends as
        // the last line's id. With newest first, item 0 is travels number 3, and it opens that
        // last line.
        for (int i = 0; i < 4; i++) {
            lineId = createLine(owner.getToken(), keyword + "行程" + i, "10102", true);
            publishTravels(owner.getToken(), lineId, keyword + "游记" + i);
        }

        SearchGlobalActivity global = openSearch();
        RecyclerView list = searchFor(global, keyword);
        item(list, section(list, R.layout.layout_search_travels), R.id.RelativeLayout_More).performClick();
        SearchTravelsActivity travels = follow(global, SearchTravelsActivity.class);

        RecyclerView more = waitForItems(travels, (RecyclerView) travels.findViewById(R.id.RecyclerView), 4);
        assertEquals(4, more.getAdapter().getItemCount());
        assertEquals(keyword + "游记3", ((TextView) item(more, 0, R.id.TextView_Line_Name)).getText().toString());

        // an empty search keeps the keyword, so a refresh still finds the same travels
        search((EditText) travels.findViewById(R.id.EditText_Search_Content), "");
        BGARefreshLayout refresh = (BGARefreshLayout) travels.findViewById(R.id.BGARefreshLayout);
        refresh.beginRefreshing();
        waitFor("the refresh", () -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        settle(travels);
        assertEquals(4, more.getAdapter().getItemCount());
        item(more, 0, R.id.RelativeLayout_Root_View).performClick();
        Intent page = started(travels);
        assertEquals(TravelsDetailH5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("h5_url").endsWith("lineId=" + lineId));
    }
}
