/*
 * Holds one SplashPresenter, created and initialised with the application context when the
 * singleton is first requested. It calls userLogin on it only while UserManager has no stored user
 * id. getInstance uses double-checked locking on a volatile field.
 */
package com.seltalia.money.app.manager;

import android.text.TextUtils;

import cc.task.SplashPresenter;

import com.seltalia.money.app.WenshuApplication;

public class StatsManager {
    private static volatile StatsManager instance;

    private SplashPresenter tracker = null;

    private StatsManager() {
        initTracker();
    }

    public static StatsManager getInstance() {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager();
                }
            }
        }
        return instance;
    }

    private void initTracker() {
        tracker = new  SplashPresenter();
        tracker.init(WenshuApplication.getContext());
    }
    
    public void flushIfNoUser() {
        if (TextUtils.isEmpty(UserManager.getInstance().getUserId()) && tracker != null) {
            tracker.userLogin();
        }
    }

}
