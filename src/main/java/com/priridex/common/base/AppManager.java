package com.priridex.common.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that are alive, so the app can be left from any screen.
 */
public class AppManager {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile AppManager instance = null;
    private Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every tracked activity. Each one removes itself again in its own onDestroy.
     */
    public void exitApp() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // finish() does not run onDestroy at once, so the stack is cleared here and is empty
        // immediately.
        activityStack.clear();
    }
}
