/*
 * Keeps one process-wide list of live activities so the app can close them all at once.
 * getInstance creates the single instance lazily under a lock; addActivity ignores duplicates, and
 * finishAllActivity finishes each listed activity not already finishing, then empties the list.
 */
package com.lorraro.program.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity栈。BaseActivity 在 onCreate 加入、onDestroy 移除。
 */
public class ActivityManager {

    private static ActivityManager sInstance;

    private final List<Activity> mActivityList = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // Activity does not override equals, so contains compares identity and the same instance
        // is listed only once.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 关闭所有打开的Activity
     */
    public void finishAllActivity() {
        // A copy, since finishing may call back into removeActivity.
        List<Activity> list = new ArrayList<>(mActivityList);
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish() only schedules destruction, so the list is emptied here instead of waiting for
        // each later removeActivity call.
        mActivityList.clear();
    }
}
