package com.lorraro.program.lineedit;

import android.app.Dialog;
import android.widget.EditText;

import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineEditDayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A line with places is set to two days: each place is linked to a day on LineEditDayActivity,
 * Complete is refused while a place is left, and the line then has its days.
 */
public class DaySettingTest extends LineEditTestBase {

    @Test
    public void placesGoToDays() throws Exception {
        setTwoDays("13900700702", "300001#1,300002#1");
        LineEditDayActivity edit = open(LineEditDayActivity.class);

        link(edit, "天坛公园", 1);
        click(edit.findViewById(R.id.TextView_Complete));
        assertEquals("还有1个地点没有关联到天，请关联后再完成设置", ShadowToast.getTextOfLatestToast());
        link(edit, "故宫博物院", 0);
        click(edit.findViewById(R.id.TextView_Complete));

        waitUntil("the line to have days", 5000, edit::isFinishing);
        assertEquals("[故宫博物院]", names(0));
        assertEquals("[天坛公园]", names(1));
    }

    @Test
    public void buttonsOfALineThatFailedToLoadDoNothing() throws Exception {
        setTwoDays("13900700712", "300001#1");

        // the line is deleted on another device before the day screen loads it
        api("inner/api/v1/line/delete_by_id", mUser.getToken(), "lineId", mLineId);
        LineEditDayActivity edit = open(LineEditDayActivity.class);
        waitUntil("the failed load", 5000, () -> "行程不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(edit.findViewById(R.id.LinearLayout_Add_Day));
        click(edit.findViewById(R.id.TextView_Complete));
        assertFalse(edit.isFinishing());
    }

    /** A line with the given places, set to two days from its itinerary. */
    private void setTwoDays(String mobile, String nodes) throws Exception {
        givenLine(mobile);
        givenNodes(nodes);
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);
        row(itinerary(line), v -> v.findViewById(R.id.Button_Day_Setting) != null)
                .findViewById(R.id.Button_Day_Setting).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ((EditText) days.findViewById(R.id.EditText_Day_Count)).setText("2");
        days.findViewById(R.id.Button_OK).performClick();
    }

    private static void link(
LineEditDayActivity edit, String place, int day) {
        row(edit.findViewById(R.id.RecyclerView_Node), withText(R.id.TextView_Name, place))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
        click(edit.findViewById(R.id.Button_Relevance));
        row(dialogList(), withText(R.id.TextView_Day, "DAY  " + (day + 1)))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();
    }
}
