// Working replacement for com.yunbosoft.dsdigitization.base.AppManager, which no registry serves: only the members this app calls.
package com.yunbosoft.dsdigitization.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** One shared list of open activities, so they can all be closed at once. */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes each registered activity that is still alive, then forgets them all. */
    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
