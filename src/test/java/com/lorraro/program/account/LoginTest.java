/*
 * Tests LoginActivity end to end against the test server. start() reaches the screen through
 * Launch and Account, the way a returning logged-out user would. type() sets the fields directly,
 * and the base click() waits out xUtils' click guard. The code a test types is read from the
 * server's verify_code table through lastCode, so each test waits for it to appear after tapping
 * send. In the success test the test object subscribes to EventBus itself and counts
 * LoginSuccEvent posts.
 */
package com.lorraro.program.account;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.AppTestBase;
import com.lorraro.program.R;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.event.LoginSuccEvent;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.MainActivity;
import com.lorraro.program.ui.account.AccountActivity;
import com.lorraro.program.ui.account.LoginActivity;
import com.lorraro.program.ui.account.SendEmailDialog;
import com.lorraro.program.ui.launch.LaunchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in with an account and the verification code the server issued.
 */
public class LoginTest extends AppTestBase {

    /**
     * Filled by onLoginSucc only after the test registers itself with EventBus, which only the
     * success test does.
     */
    private final List<LoginSuccEvent> mEvents = new ArrayList<>();

    @Subscribe
    public void onLoginSucc(LoginSuccEvent event) {
        mEvents.add(event);
    }

    /** Launch (a later run, logged out) → Account → "account login". */
    private LoginActivity start() {
        AccountSp.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent account = waitForStartedActivity(10000);
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, account).setup().get();
        click(activity.findViewById(R.id.TextView_Account_Login));
        Intent login = waitForStartedActivity(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void rightCodeLogsInAndOpensMain() throws Exception {
        String account = "13900000002";
        // The registration goes on the bus instance the base reset made fresh for this test, so it
        // does not reach the next test.
        EventBus.getDefault().register(this);
        LoginActivity activity = start();
        Button login = activity.findViewById(R.id.Button_Login);
        TextView send = activity.findViewById(R.id.TextView_Send_Valid_Code);

        type(activity, R.id.EditText_Account, account);
        click(send);
        waitUntil("the code to be issued", 5000, () -> lastCode(account) != null);
        // The send label turns into a countdown ending in "秒后重发". Until then the clickable checks
        // could race the server reply. Login stays unclickable because the code field is still
        // empty.
        waitUntil("the countdown", 5000, () -> send.getText().toString().endsWith("秒后重发"));
        assertFalse(send.isClickable());
        assertFalse(login.isClickable());

        type(activity, R.id.EditText_Valid_Code, lastCode(account));
        // Typing the code alone enables login, since the account field is already filled.
        assertTrue(login.isClickable());
        click(login);
        Intent next = waitForStartedActivity(5000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login must leave the same token in the database and in DataManager, and the
        // account in AccountSp, which later launches read.
        UserInfo stored = DbUtil.readUserInfo();
        assertNotNull(stored.getToken());
        assertEquals(account, stored.getMobile());
        assertEquals(stored.getToken(), DataManager.getInstance().getUserInfo().getToken());
        assertEquals(account, AccountSp.getAccount(activity));
        // Exactly one event: a second post after one login would fail here.
        assertEquals(1, mEvents.size());
        assertTrue(activity.isFinishing());

        // a restart (after the first run) goes straight to Main
        AccountSp.setFirstOpen(activity, false);
        // Clearing memory acts as a new process, so Launch has to find the user in the database.
        DataManager.getInstance().clear();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(),
                waitForStartedActivity(10000).getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        String account = "13900000003";
        LoginActivity activity = start();
        type(activity, R.id.EditText_Account, account);
        click(activity.findViewById(R.id.TextView_Send_Valid_Code));
        waitUntil("the code to be issued", 5000, () -> lastCode(account) != null);

        // Chooses a code that differs from the issued one. If the server issued 000000 the test
        // types 111111; otherwise it types 000000. Either way the login is refused.
        String wrong = "000000".equals(lastCode(account)) ? "111111" : "000000";
        type(activity, R.id.EditText_Valid_Code, wrong);
        click(activity.findViewById(R.id.Button_Login));
        // The toast must carry the server's error text word for word.
        waitUntil("the server's message", 5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no user and keeps the screen open for another try.
        assertNull(DbUtil.readUserInfo());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldKeepsLoginDisabled() {
        LoginActivity activity = start();
        Button login = activity.findViewById(R.id.Button_Login);
        type(activity, R.id.EditText_Account, "13900000004");
        type(activity, R.id.EditText_Valid_Code, "123456");
        // The button follows the fields as they change, with no click. Both filled makes it
        // clickable, and clearing the code makes it unclickable again.
        assertTrue(login.isClickable());
        type(activity, R.id.EditText_Valid_Code, "");
        assertFalse(login.isClickable());
    }

    @Test
    public void emailAccountShowsEmailDialog() {
        // An e-mail address takes the e-mail route: the server still issues a code, and the app
        // opens SendEmailDialog.
        String account = "traveller@mail.example";
        LoginActivity activity = start();
        type(activity, R.id.EditText_Account, account);
        click(activity.findViewById(R.id.TextView_Send_Valid_Code));
        waitUntil("the e-mail dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof SendEmailDialog);
        assertNotNull(lastCode(account));
    }
}
