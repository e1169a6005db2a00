package com.lorraro.program.lineedit;

import android.widget.EditText;

import com.lorraro.program.R;
import com.lorraro.program.ui.line.LineDetailNewActivity;
import com.lorraro.program.ui.lineupdate.LineRemarkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The itinerary's "add remark" writes a tip; an empty tip is refused, the target is chosen in
 * the dialog and the tip becomes a remark entry of that target.
 */
public class TipTest extends LineEditTestBase {

    @Test
    public void addTipToTarget() throws Exception {
        givenLine("13900700709");
        LineDetailNewActivity line = openLine(R.id.BottomTab_Line);
        addFromItinerary(line, R.id.LinearLayout_Add_Remark);
        LineRemarkActivity remark = open(LineRemarkActivity.class);

        click(remark.findViewById(R.id.TextView_Complete));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        targetsLoaded(remark);
        ((EditText) remark.findViewById(R.id.EditText_Content)).setText("故宫周一闭馆");
        click(remark.findViewById(R.id.TextView_Complete));
        row(dialogList(), withText(R.id.TextView_Target, "1  北京"))
                .findViewById(R.id.RelativeLayout_Root_View).performClick();

        waitUntil("the remark screen to close", 5000, remark::isFinishing);
        assertEquals("[故宫周一闭馆]", names(0));
    }
}
