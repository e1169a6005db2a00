/*
 * Opens the line's itinerary screen after a convent_to_day request, clicks the add-day footer
 * once, then polls gethers() until it reports exactly two entries. It fails if that count is not
 * reached within five seconds.
 */
package com.lorraro.program.lineedit;

import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineDetailNewActivity;

import org.junit.Test;

/**
 * On a day line the itinerary's "add day" footer appends a day.
 */
public class AddDayTest extends LineEditTestBase {

    @Test
    public void addDay() throws Exception {
        givenLine("13900700703");
        api("inner/api/v1/line/convent_to_day", mUser.getToken(), "lineId", mLineId, "sortJson", "[{}]");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);

        // The row is chosen by containing the footer, and the footer is looked up again on that
        // row to click it.
        row(itinerary(line), v -> v.findViewById(R.id.LinearLayout_Add_Day) != null)
                .findViewById(R.id.LinearLayout_Add_Day).performClick();
        waitUntil("a second day", 5000, () -> {
            try {
                return gethers().size() == 2;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed gethers() call becomes
                // an AssertionError and ends the poll.
                throw new AssertionError(e);
            }
        });
    }
}
