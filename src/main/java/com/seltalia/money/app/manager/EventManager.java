/*
 * Forwards analytics calls to one EventTracker, which is created and initialised with the
 * application context when the singleton is first requested. Ad, custom, user, session, timed and
 * detail events are dropped unless UserManager has a stored user id. Identity, launch, page start
 * and end, action, flush and clear reach the tracker regardless of sign-in. trackAdEvent packs its
 * thirteen arguments into a map under fixed keys before handing it on, and release does nothing.
 */
package com.seltalia.money.app.manager;

import android.app.Activity;
import android.text.TextUtils;

import cc.task.EventTracker;

import com.seltalia.money.app.WenshuApplication;

import java.util.HashMap;

public class EventManager {
    private static volatile EventManager instance;

    /**
     * Set in the constructor; every forwarding method still checks it for null before use.
     */
    private EventTracker tracker = null;

    private EventManager() {
        initTracker();
    }

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    private void initTracker() {
        tracker = new EventTracker();
        tracker.init(WenshuApplication.getContext());
    }

    public void trackAdEvent(String inner, String adType, String eventType, String adSource,
                               String adCode, String adId, String ecpm,
                               String gromoreAdSource, String errorCode,
                               String errorMsg, long logTime, String scene, String remark) {
        // The user id is read from preferences on every call, so events sent before login or after
        // clearUser are discarded, not queued.
        if (tracker != null && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            HashMap<String, Object> map = new HashMap<>();

            // These key spellings, such as "Inner" and the lowercase "adcode", are exactly what
            // the tracker receives, so renaming one changes the reported field.
            map.put("Inner", inner);
            map.put("eventType", eventType);
            map.put("adSource", adSource);
            map.put("adType", adType);
            map.put("adcode", adCode);
            map.put("adid", adId);
            map.put("ecpm", ecpm);
            map.put("gromoreAdSource", gromoreAdSource);
            map.put("errorCode", errorCode);
            map.put("errorMsg", errorMsg);
            // logTime goes in as a boxed Long; every other value is a String.
            map.put("logTime", logTime);
            map.put("scene", scene);
            map.put("remark", remark);
            tracker.trackAdEvent(map);
        }
    }


    public void trackEvent(HashMap<String, Object> map) {
        if (tracker != null && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            tracker.trackEvent(map);
        }
    }

    /**
     * Not gated on a user id, so the identity can be set before the id is stored in preferences.
     */
    public void setIdentity(String uid) {
        if (tracker != null) {
            tracker.setIdentity(uid);
        }
    }

    public void trackUserEvent(HashMap<String, Object> map) {
        if (tracker != null && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            tracker.trackUserEvent(map);
        }
    }

    public void flush() {
        if (tracker != null) {
            tracker.flush();
        }
    }

    public void trackSession(HashMap<String, Object> map) {
        if (tracker != null && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            tracker.trackSession(map);
        }
    }

    /**
     * Launch, page and action events are recorded even when no user is signed in.
     */
    public void trackLaunch(HashMap<String, Object> map) {
        if (tracker != null) {
            tracker.trackLaunch(map);
        }
    }

    public void trackPageStart(Activity page, HashMap<String, Object> map) {
        if (tracker != null) {
            tracker.trackPageStart(page, map);
        }
    }

    public void trackPageEnd(Activity page, HashMap<String, Object> map) {
        if (tracker != null) {
            tracker.trackPageEnd(page, map);
        }
    }

    public void clear() {
        if (tracker != null) {
            tracker.clear();
        }
    }

    public void release() {
    }

    public void trackTimedEvent(String eventId, String label, int duration) {
        if (tracker != null && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            tracker.trackTimedEvent(eventId, label, duration);
        }
    }

    public void trackDetailEvent(String key, String key1, String value) {
        if (tracker != null && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            tracker.trackDetailEvent(key, key1, value);
        }
    }

    public void trackAction(String designatedtag) {
        if (tracker != null) {
            tracker.trackAction(designatedtag);
        }
    }

}
