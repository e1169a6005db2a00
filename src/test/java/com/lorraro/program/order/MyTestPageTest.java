package com.lorraro.program.order;

import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.MyTestActivity;
import com.lorraro.program.ui.UiHelper;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** O: the test page opens (nothing in the app links to it; UiHelper is its way in). */
public class MyTestPageTest extends OrderTestBase {

    @Test
    public void testPageOpens() throws Exception {
        MainActivity main = startMain("13700001501");
        UiHelper.toMyTestActivity(main);
        MyTestActivity page = open(MyTestActivity.class);
        assertFalse(page.isFinishing());
    }
}
