package com.lorraro.program;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraro.program.ui.launch.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (README: "Start the app"): with the server
 * stand-in running, LaunchActivity is launched and the chain runs Launch -> Welcome -> Account ->
 * Login -> Main; the host types an account and the code the server issued, as a user would. Each
 * screen that comes to the front is printed with its visible texts. Not part of the test suite.
 */
public class AppStart extends AppTestBase {

    private static final String ACCOUNT = "13800000000";

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + sServer.apiBase());
        Activity screen = show(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        while (!screen.getClass().getSimpleName().equals("MainActivity")) {
            act(screen);
            Intent next = waitForStartedActivity(15000);
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = show(Robolectric.buildActivity(cls, next).setup().get());
        }
    }

    /** What the user does on each screen of the chain. */
    private void act(Activity screen) throws Exception {
        switch (screen.getClass().getSimpleName()) {
            case "WelcomeActivity":
                click(screen, R.id.TextView_Jump);
                break;
            case "AccountActivity":
                click(screen, R.id.TextView_Account_Login);
                break;
            case "LoginActivity":
                ((EditText) screen.findViewById(R.id.EditText_Account)).setText(ACCOUNT);
                click(screen, R.id.TextView_Send_Valid_Code);
                waitUntil("the verification code", 5000, () -> lastCode(ACCOUNT) != null);
                ((EditText) screen.findViewById(R.id.EditText_Valid_Code)).setText(lastCode(ACCOUNT));
                click(screen, R.id.Button_Login);
                break;
            default:
                break;
        }
    }

    private static void click(Activity screen, int id) throws InterruptedException {
        Thread.sleep(310); // xUtils drops a click within 300 ms of the last one
        View view = screen.findViewById(id);
        System.out.println("  > tap " + (view instanceof TextView ? ((TextView) view).getText() : screen.getResources().getResourceEntryName(id)));
        view.performClick();
    }

    private static Activity show(Activity screen) {
        waitUntil("the screen to settle", 3000, () -> true);
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        return screen;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
