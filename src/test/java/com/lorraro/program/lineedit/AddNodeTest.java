/*
 * Two itinerary flows, each starting from a line set up by givenLine. The first checks two hot
 * places of the line's 北京 city and adds them through the Add button and its target dialog. It then
 * confirms through names(0) that they landed in order. The second makes the line have no zone and
 * checks that the add screen's title stays empty.
 */
package com.lorraro.program.lineedit;

import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.lineupdate.LineNodeAddActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The itinerary's "add place" opens the city's hot places; two are picked and added to the
 * line's Beijing target.
 */
public class AddNodeTest extends LineEditTestBase {

    @Test
    public void addHotPlaces() throws Exception {
        givenLine("13900700707");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);
        addFromItinerary(line, R.id.LinearLayout_Add_Node);
        // open is called after the click that starts the add screen and returns that screen as a
        // LineNodeAddActivity.
        LineNodeAddActivity add = open(LineNodeAddActivity.class);

        assertEquals("北京", ((TextView) add.findViewById(R.id.TextView_Title)).getText().toString());
        row(add.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "故宫博物院"))
                .findViewById(R.id.CheckBox_Select).performClick();
        row(add.findViewById(R.id.RecyclerView), withText(R.id.TextView_Name, "天坛公园"))
                .findViewById(R.id.CheckBox_Select).performClick();
        // The button label counts checked rows, so two checked places give 添加（2）.
        assertEquals("添加（2）", ((TextView) add.findViewById(R.id.TextView_Add)).getText().toString());
        // Called before Add is clicked, so that the dialog is opened only after the add screen's
        // targets are loaded.
        targetsLoaded(add);
        click(add.findViewById(R.id.TextView_Add));
        // The dialog row text joins an index and a target name with two spaces, so 1  北京 is the
        // first target.
        row(dialogList(), withText(R.id.TextView_Target, "1  北京"))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();

        waitUntil("the add screen to close", 5000, add::isFinishing);
        // names(0) is compared as a list string, so both order and count are checked.
        assertEquals("[故宫博物院, 天坛公园]", names(0));
    }

    @Test
    public void addToADayLineWithoutDestinations() throws Exception {
        givenLine("13900700714");
        // Removes the zone of the first entry from gethers() before the convent_to_day request, so
        // the line has no destination.
        api("inner/api/v1/line/delete_zone", mUser.getToken(), "lineZoneId", gethers().getJSONObject(0).getString("zoneId"));
        api("inner/api/v1/line/convent_to_day", mUser.getToken(), "lineId", mLineId, "sortJson", "[{}]");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);
        addFromItinerary(line, R.id.LinearLayout_Add_Node);
        LineNodeAddActivity add = open(LineNodeAddActivity.class);
        targetsLoaded(add);
        // Running the main looper's queued tasks lets posted UI updates finish before the title is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) add.findViewById(R.id.TextView_Title)).getText().toString());
    }
}
