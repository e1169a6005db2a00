/*
 * Checks MainActivity for a user logged in through the server by the base login, which fills the
 * database and DataManager that Main needs. shown() finds tab fragments by tag. Tab switches are
 * awaited through it, because the fragment transactions run on the main looper. The second test
 * posts UserInvalidEvent directly and checks that the app leaves Main for Account and drops the
 * stored user.
 */
package com.lorraro.program.account;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.event.UserInvalidEvent;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.discover.SearchGlobalActivity;
import com.lorraro.program.ui.personal.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: four tabs, the entries to screens nothing else opens, and a rejected token
 * sending the user back to the account screen.
 */
public class MainTest extends AppTestBase {

    private static boolean shown(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A tab that was never created gives null. One that is added and then hidden also counts
        // as not shown.
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void tabsAndEntries() throws Exception {
        login("13900000011");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discover is the tab in front right after setup.
        waitUntil("the discover tab", 2000, () -> shown(activity, "discover"));

        click(activity.findViewById(R.id.BottomTab_Line_Main));
        // Requiring discover to be hidden proves the switch hides the previous tab instead of
        // laying the new one over it.
        waitUntil("the line tab", 2000, () -> shown(activity, "line") && !shown(activity, "discover"));
        click(activity.findViewById(R.id.BottomTab_Message));
        waitUntil("the message tab", 2000, () -> shown(activity, "message"));
        click(activity.findViewById(R.id.BottomTab_Trace));
        waitUntil("the trace tab", 2000, () -> shown(activity, "trace"));

        // drop whatever the tabs started on their own
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
        }
        // waitForStartedActivity returns the oldest queued intent. Without the drain above, it
        // could return a screen a tab started rather than the one the search tap opened.
        click(activity.findViewById(R.id.TextView_Search));
        assertEquals(SearchGlobalActivity.class.getName(),
                waitForStartedActivity(2000).getComponent().getClassName());
        click(activity.findViewById(R.id.TextView_Setting));
        assertEquals(SettingActivity.class.getName(),
                waitForStartedActivity(2000).getComponent().getClassName());
    }

    @Test
    public void rejectedTokenReturnsToAccount() throws Exception {
        login("13900000012");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new UserInvalidEvent());
        Intent next = waitForStartedActivity(2000);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // The invalid-user handling deletes the stored user as well as leaving Main.
        assertNull(DbUtil.readUserInfo());
        assertTrue(activity.isFinishing());
    }
}
