/*
 * Checks the three routes out of the splash, each chosen by the state the splash reads: the
 * first-open flag in AccountSp and the stored user. Each test sets that state, builds
 * LaunchActivity and takes the first intent it starts. The logged-in case uses the base class's
 * login, which writes the user to the database and to DataManager.
 */
package com.lorraro.program.account;

import android.content.Intent;

import com.lorraro.program.AppTestBase;
import com.lorraro.program.data.db.AreaInfo;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.launch.LaunchActivity;
import com.lorraro.program.ui.launch.WelcomeActivity;
import com.orm.SugarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The splash loads the areas, stays at least 1.5 s and then opens Welcome on the first run,
 * Main for a logged-in user and Account for anyone else.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunLoadsAreasAndOpensWelcome() {
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = waitForStartedActivity(10000);

        // Time is measured from before setup, so the splash must hold for 1500 ms even when its
        // area loading finishes sooner.
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // At least 100 area rows show the areas were stored by the time the next screen started;
        // the exact count is not pinned.
        assertTrue(SugarRecord.count(AreaInfo.class) >= 100);
        // The splash clears the first-open flag itself, so a later launch skips Welcome.
        assertFalse(AccountSp.isFirstOpen(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void laterRunWithoutLoginOpensAccount() {
        AccountSp.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = waitForStartedActivity(10000);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunWithLoginOpensMain() throws Exception {
        login("13900000001");
        // a restarted process has only the stored user
        com.lorraro.program.global.DataManager.getInstance().clear();
        // With DataManager empty, Main can only be chosen from the user saved in the database.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = waitForStartedActivity(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
