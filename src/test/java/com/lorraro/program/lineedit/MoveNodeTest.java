/*
 * Seeds a line whose first zone holds two places and converts it on the server to two days. It
 * then drives the itinerary's long-press menu and polls the server's line detail until each move
 * shows there.
 */
package com.lorraro.program.lineedit;

import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineDetailNewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The owner's long-press menu on a place of a day line moves it down within its day, then to
 * another day.
 */
public class MoveNodeTest extends LineEditTestBase {

    @Test
    public void moveWithinAndAcrossDays() throws Exception {
        givenLine("13900700704");
        String[] nodes = givenNodes("300001#1,300002#1");
        // The sort JSON gives the first day both node ids in order and leaves the second day
        // empty, so day 1 starts as [故宫博物院, 天坛公园].
        api("inner/api/v1/line/convent_to_day", mUser.getToken(), "lineId", mLineId,
                "sortJson", "[{\"nodeIds\":[\"" + nodes[0] + "\",\"" + nodes[1] + "\"]},{}]");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);

        longPress(line, "故宫博物院");
        choose("下移");
        waitFor("[天坛公园, 故宫博物院]", 0);

        longPress(line, "故宫博物院");
        choose("移到其他天");
        choose("DAY 2");
        waitFor("[故宫博物院]", 1);
        // After the cross-day move, only the place moved down earlier stays on day 1.
        assertEquals("[天坛公园]", names(0));
    }

    private static void longPress(LineDetailNewActivity line, String place) {
        row(itinerary(line), withText(R.id.TextView_Node_Name, place))
                .findViewById(R.id.RelativeLayout_Node_View).performLongClick();
    }

    /**
     * Polls names(day) until it equals the expected list. names throws checked exceptions, which
     * the lambda rethrows as AssertionError.
     */
    private void waitFor(String names, int day) {
        waitUntil(names + " on day " + (day + 1), 5000, () -> {
            try {
                return names.equals(names(day));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
