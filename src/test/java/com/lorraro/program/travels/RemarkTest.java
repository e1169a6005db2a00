/*
 * Runs the owner's remark flow from the Line tab of a fresh line. The flow enters the editor from
 * the empty-remark row, checks that an empty remark is refused, then saves text containing &, <
 * and >. The test compares the server's stored value, then checks the reloaded row and a second
 * opening of the editor.
 */
package com.lorraro.program.travels;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineDetailFragment;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.line.LineDetailRemarkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The owner writes the line's remark; it is kept HTML-escaped and shown unescaped.
 */
public class RemarkTest extends LineTestBase {

    @Test
    public void ownerEditsRemark() throws Exception {
        givenLine("13900800801");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);
        RecyclerView list = fragment(line, LineDetailFragment.class).getView().findViewById(R.id.RecyclerView);

        // The row is found by the mere presence of the empty-remark view, which exists only while
        // the line has no remark.
        row(list, v -> v.findViewById(R.id.LinearLayout_Remark_Empty_View) != null)
                .findViewById(R.id.LinearLayout_Remark_Empty_View).performClick();
        LineDetailRemarkActivity remark = Robolectric.buildActivity(LineDetailRemarkActivity.class,
                started(LineDetailRemarkActivity.class)).setup().get();
        // Completing with no content shows the toast and leaves the screen open.
        click(remark.findViewById(R.id.TextView_Complete));
        assertEquals("行程事项不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) remark.findViewById(R.id.EditText_Content)).setText("护照 & 签证 <必带>");
        click(remark.findViewById(R.id.TextView_Complete));
        // The screen finishing marks the save as done; the server is queried only after that.
        waitUntil("the remark screen to close", 5000, remark::isFinishing);
        // Each special character is stored as an entity: & becomes &amp;, < becomes &lt; and >
        // becomes &gt;, so "A & <b>" would come back as "A &amp; &lt;b&gt;".
        assertEquals("护照 &amp; 签证 &lt;必带&gt;", api("inner/api/v1/line/line_detail", mUser.getToken(),
                "lineId", mLineId).getJSONObject("data").getString("remark"));

        // the line reloads and shows the text as written; editing it again starts from that text
        row(list, withText(R.id.TextView_Remark, "护照 & 签证 <必带>"))
                .findViewById(R.id.LinearLayout_Remark_Content_View).performClick();
        LineDetailRemarkActivity again = Robolectric.buildActivity(LineDetailRemarkActivity.class,
                started(LineDetailRemarkActivity.class)).setup().get();
        // Had the editor been filled with the stored form, it would show the entities and this
        // assertion would fail.
        assertEquals("护照 & 签证 <必带>", ((TextView) again.findViewById(R.id.EditText_Content)).getText().toString());
    }
}
