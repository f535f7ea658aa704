/*
 * Tracks live activities through the application's lifecycle callbacks, once it is registered for
 * them. A created activity is pushed, a resumed one is moved to the top and a destroyed one is
 * removed. As a result currentActivity is the activity most recently created or resumed that is
 * still alive. Stack's methods are synchronized.
 */
package cc.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * The stack of live activities, newest on top, kept from the application's lifecycle callbacks.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every caller sees the same stack. getActivityStack hands out this live object,
     * not a copy, so outside changes affect currentActivity.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /** The newest live activity, or null when none is. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity is the current one, also when an older one comes back to the front.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing the activity on destroy keeps the stack from holding it after it is gone;
        // removing one that was never added does nothing.
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
