/*
 * Reaches WelcomeActivity through a first-run launch: a fresh test leaves the first-open flag set,
 * so Launch starts Welcome, and launch() builds that screen from its intent. Both tests check the
 * same exit by two paths: Account is started and Welcome is finishing.
 */
package com.lorraro.program.account;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.launch.LaunchActivity;
import com.lorraro.program.ui.launch.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The three welcome pages swipe; Skip, or Enter on the last page, opens Account.
 */
public class WelcomeTest extends AppTestBase {

    /** The first run: Launch opens Welcome. */
    private static WelcomeActivity launch() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent welcome = waitForStartedActivity(10000);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
    }

    @Test
    public void enterOnLastPageOpensAccount() {
        WelcomeActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.ViewPager_Welcome);
        assertEquals(3, pager.getAdapter().getCount());

        // With smooth scrolling off, the pager goes straight to index 2, the last of its three
        // pages. The wait lets the page change run on the main looper.
        pager.setCurrentItem(2, false);
        waitUntil("the last page", 2000, () -> pager.getCurrentItem() == 2);
        // Skip is hidden on the last page, where Enter takes over.
        assertEquals(View.GONE, activity.findViewById(R.id.TextView_Jump).getVisibility());

        click(activity.findViewById(R.id.Button_Enter));
        Intent next = waitForStartedActivity(2000);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // Welcome finishes itself after starting Account, so it is not left beneath it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensAccount() {
        WelcomeActivity activity = launch();
        click(activity.findViewById(R.id.TextView_Jump));
        Intent next = waitForStartedActivity(2000);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
