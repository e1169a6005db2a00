/*
 * Drives the account entry screen along the real launch path. With the first-open flag cleared and
 * no stored user, the splash starts AccountActivity, and the screen is built from that intent so
 * it gets what the app passed. Each tap is checked through the next intent queued on the shadow
 * application, so the taps must come in order. A posted LoginSuccEvent then checks that the screen
 * listens on EventBus and closes itself.
 */
package com.lorraro.program.account;

import android.content.Intent;

import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.data.event.LoginSuccEvent;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.account.LoginActivity;
import com.lorraro.program.ui.h5.BaseH5Activity;
import com.lorraro.program.ui.launch.LaunchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Account login opens Login, the agreement opens its page, and a login closes the screen.
 */
public class AccountEntryTest extends AppTestBase {

    @Test
    public void accountLoginAndAgreement() {
        // a later run, logged out: Launch opens Account
        AccountSp.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The 10 s allows for the splash's minimum stay and its area loading before Account is
        // started.
        Intent account = waitForStartedActivity(10000);
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, account).setup().get();

        click(activity.findViewById(R.id.TextView_Account_Login));
        Intent login = waitForStartedActivity(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The plain account-login path sets no WX code extra, so LoginActivity reads null for it.
        assertNull(login.getStringExtra(LoginActivity.EXTRA_KEY_WX_CODE));

        click(activity.findViewById(R.id.LinearLayout_Policy));
        Intent policy = waitForStartedActivity(2000);
        assertEquals(BaseH5Activity.class.getName(), policy.getComponent().getClassName());
        // Only the path tail is compared, because the host comes from the server address placed in
        // the app's settings at startup.
        assertTrue(policy.getStringExtra("url").endsWith("/tls/open/web/user/license"));

        EventBus.getDefault().post(new LoginSuccEvent());
        // No user is logged in here; the event alone must make the screen finish.
        waitUntil("the screen to close", 2000, activity::isFinishing);
    }
}
