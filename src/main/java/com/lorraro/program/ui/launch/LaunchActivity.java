/*
 * Shows the launch screen while a background thread loads area data, then routes the user to the
 * welcome, main or account screen. InitTask does the loading, pads start-up to at least 1500 ms,
 * then reads the first-open flag and the login state and posts one message code to MyHandler.
 * MyHandler runs on the main thread and calls the matching jump method, and each jump method
 * finishes this activity. The first-open flag is cleared before the welcome code is sent, so the
 * welcome pages appear only on the first launch.
 */
package com.lorraro.program.ui.launch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorraro.program.R;
import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.sp.AccountSp;
import com.lorraro.program.global.DataManager;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity {

    private static final int MSG_CODE_JUMP2LOGIN = 0x01;
    private static final int MSG_CODE_JUMP2MAIN = 0x02;
    private static final int MSG_CODE_JUMP2WELCOME = 0x03;

    /**
     * Created during activity construction on the main thread, so the handler is bound to the main
     * looper and handleMessage runs there rather than on InitTask's thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The thread is never cancelled when the activity goes away, which is why the handler
        // checks for a finished activity before jumping.
        InitTask initTask = new InitTask();
        initTask.start();
    }

    private void jump2AccountActivity() {

        UiHelper.toAccountActivity(this);
        finish();
    }

    private void jump2MainActivity() {

        UiHelper.toMainActivity(this);
        finish();
    }

    private void jump2WelcomeActivity() {

        UiHelper.toWelcomeActivity(this);
        finish();
    }

    /**
     * Static with only a weak reference, so a pending message does not keep a destroyed activity
     * reachable.
     */
    static class MyHandler extends Handler {

        WeakReference<LaunchActivity> mWeakReferenceActivity;

        public MyHandler(LaunchActivity activity) {

            mWeakReferenceActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            LaunchActivity activity = mWeakReferenceActivity.get();
            // Drops the message if the activity was collected or is already finishing, so a late
            // message cannot open a second screen.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (msg.what == MSG_CODE_JUMP2MAIN) {

                activity.jump2MainActivity();

            } else if (msg.what == MSG_CODE_JUMP2LOGIN) {

                activity.jump2AccountActivity();

            } else if (msg.what == MSG_CODE_JUMP2WELCOME) {

                activity.jump2WelcomeActivity();
            }
        }
    }

    class InitTask extends Thread {

        @Override
        public void run() {
            super.run();

            long t1 = System.currentTimeMillis();
            DbUtil.initAreaInfo(getApplicationContext());
            long t2 = System.currentTimeMillis();

            long i = t2 - t1;
            // Example: if initAreaInfo takes 400 ms, the thread sleeps 1100 ms; if it takes 2000
            // ms, interval is -500 and is clamped to 0, so no extra delay is added.
            long interval = 1500 - i;
            if (interval <= 0) {
                interval = 0;
            }
            try {
                // An interrupt only cuts the wait short; routing below still runs.
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            boolean isFirstOpen = AccountSp.isFirstOpen(LaunchActivity.this);
            if (isFirstOpen) {

                // Cleared before the message is sent, so later launches skip the welcome pages and
                // go by login state.
                AccountSp.setFirstOpen(LaunchActivity.this, false);
                mHandler.sendEmptyMessage(MSG_CODE_JUMP2WELCOME);

            } else {

                boolean isLogin = DataManager.getInstance().isLogin();
                if (isLogin) {

                    mHandler.sendEmptyMessage(MSG_CODE_JUMP2MAIN);

                } else {

                    mHandler.sendEmptyMessage(MSG_CODE_JUMP2LOGIN);
                }
            }
        }
    }
}
