/*
 * Adds a place to a Beijing line through search: the itinerary's add panel leads to
 * LineNodeAddActivity, its search button to LineNodeSearchActivity. There the test searches,
 * switches to the worldwide page and adds a result as a new target, then checks the server's line
 * detail. The search screen keeps its result pages as LineNodeSearchFragment instances, and
 * worldwidePage picks the second of them in fragment-manager order.
 */
package com.lorraro.program.lineedit;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineNodeSearchFragment;
import com.lorraro.program.ui.lineupdate.LineNodeAddActivity;
import com.lorraro.program.ui.lineupdate.LineNodeSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * Searching "西湖" from the add screen of a Beijing line finds nothing here and two places
 * worldwide; adding 西湖 makes a new Hangzhou target holding it.
 */
public class NodeSearchTest extends LineEditTestBase {

    @Test
    public void addPlaceFoundWorldwide() throws Exception {
        givenLine("13900700708");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);
        addFromItinerary(line, R.id.LinearLayout_Add_Node);
        click(open(LineNodeAddActivity.class).findViewById(R.id.ImageButton_Search));
        LineNodeSearchActivity search = open(LineNodeSearchActivity.class);

        search(search.findViewById(R.id.EditText_Search_Content), "西湖");
        RadioButton global = search.findViewById(R.id.RadioButton_Global);
        // The counts come back asynchronously, so the test waits on the global label before
        // reading the local one once.
        waitUntil("the counts", 5000, () -> "全球范围(2)".contentEquals(global.getText()));
        assertEquals("北京(0)", ((RadioButton) search.findViewById(R.id.RadioButton_Local)).getText().toString());

        global.performClick();
        Fragment worldwide = worldwidePage(search);
        // The dialog opened by a row lists the page's targets, so the page's mTargetList must be
        // loaded before the row is tapped.
        targetsLoaded(worldwide);
        row(worldwide.getView().findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "西湖"))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
        // The assertions below expect this choice to create a second gather named 杭州 holding only
        // 西湖, leaving the first gather as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_Add_New).performClick();

        waitUntil("the search screen to close", 5000, search::isFinishing);
        assertEquals(2, gethers().size());
        assertEquals("杭州", gethers().getJSONObject(1).getString("name"));
        assertEquals("[西湖]", names(1));
    }

    /** The page that shows the worldwide results (the second page). */
    private static Fragment worldwidePage(LineNodeSearchActivity search) {
        int page = 0;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // page++ == 1 compares before incrementing, so the first matching fragment leaves page
            // at 1 and the second one is returned. Fragments of other types are not counted.
            if (f instanceof LineNodeSearchFragment && page++ == 1) {
                return f;
            }
        }
        throw new AssertionError("no worldwide page");
    }
}
