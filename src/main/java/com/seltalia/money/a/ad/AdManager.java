/*
 * Keeps one process-wide instance with two kinds of state: static switch fields set from outside,
 * and per-instance request times and a showing flag. showRewardVideo logs every call for the rate
 * limit. It then either fails at once while the switch is on or forwards the primary slot's events
 * to the caller's listener. isBusy, isLoaded and showAd read the primary slot, while showVideoAd
 * can send a preload to AdSwitcher instead.
 */
package com.seltalia.money.a.ad;

import android.app.Activity;

import com.seltalia.animlib.AdLoadListener;
import com.seltalia.money.app.utils.LogUtils;

import java.util.LinkedList;

import cc.task.AdSwitcher;
import cc.task.AppManager;
import cc.task.GromoreFullVideoAd;

/**
 * The reward video of a screen: played through GromoreFullVideoAd (the primary slot). The caller
 * hears onAdShow, onAdFail (not shown: the caller then runs AdRewardLoader, the fallback slot),
 * onReward (played to its end) and onAdClose, which also ends an unshown request after onAdFail,
 * so a close without onReward is a video that paid nothing. The daily quota
 * (AppConfig.videoSurplus) is the caller's check.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Built eagerly, so getInstance always returns this one object.
     */
    private static final AdManager instance = new AdManager();
    /** Requests within a minute from which further ones are refused (isRequestLimited). */
    private static final int MAX_REQUESTS_PER_MINUTE = 5;
    /** Requests sent straight to the fallback slot after the primary slot's waterfall was empty. */
    private static final int SWITCH_ROUNDS = 3;

    // Set by GromoreFullVideoAd on GromoreCode.WATERFALL_40041; switchIndex counts the requests
    // the fallback slot has taken since.
    private static boolean switchEnabled;
    private static int switchIndex;

    /**
     * Call times in milliseconds, oldest first; only isRequestLimited removes entries.
     */
    private final LinkedList<Long> requestTimes = new LinkedList<>();
    /**
     * True from the primary slot's onAdShow until its close or failure.
     */
    private boolean showing;

    public static AdManager getInstance() {
        return instance;
    }

    public static void setSwitchEnabled(boolean enabled) {
        switchEnabled = enabled;
    }

    public static boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public static void setSwitchIndex(int index) {
        switchIndex = index;
    }

    public static int getSwitchIndex() {
        return switchIndex;
    }

    /** The fallback slot already loads or holds an ad, so no second one is asked for. */
    public static boolean isSwitchBlocked() {
        return AdSwitcher.getInstance().isBusy();
    }

    public void showRewardVideo(Activity activity, String carrierType, AdLoadListener listener, int coin, String extraId) {
        // Logged before any other step, so a call that fails at once still counts toward the
        // limit; this method does not itself check isRequestLimited.
        requestTimes.add(System.currentTimeMillis());
        if (switchEnabled) {
            // With SWITCH_ROUNDS 3 and switchIndex reset to 0, three calls raise it to 1, 2 and 3,
            // and the third turns the switch off. If switchIndex is left at 3 when the switch is
            // set again, the next call alone turns it off.
            if (++switchIndex >= SWITCH_ROUNDS) {
                switchEnabled = false;
            }
            LogUtils.d(TAG, "primary slot switched off, round " + switchIndex);
            // This is the same pair an unshown primary ad sends below, so the caller handles both
            // alike.
            listener.onAdFail();
            listener.onAdClose();
            return;
        }
        GromoreFullVideoAd video = GromoreFullVideoAd.getInstance();
        // A null carrierType is sent as empty, and extraId fills both of the last two arguments.
        video.showFullVideo(activity, new AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                listener.onLoadSuccess();
            }

            @Override
            public void onAdShow() {
                showing = true;
                listener.onAdShow();
            }

            @Override
            public void onAdFail() {
                showing = false;
                listener.onAdFail();
                listener.onAdClose();
            }

            @Override
            public void onAdClose() {
                showing = false;
                // Skipping counts only where the video is held to its end (AdStateHolder).
                if (!video.isSkippedOrIncomplete()) {
                    listener.onReward();
                }
                listener.onAdClose();
            }

            // Left empty: the reward is passed on only from onAdClose above.
            @Override
            public void onReward() {
            }

            @Override
            public void setPendingReset(boolean clicked) {
                listener.setPendingReset(clicked);
            }
        }, carrierType == null ? "" : carrierType, coin, extraId, extraId);
    }

    /** A reward video shows, or the primary slot's ad is still loading. */
    public boolean isBusy() {
        // Counts a load in progress too, so showAd refuses while the primary slot is still
        // loading.
        return showing || GromoreFullVideoAd.getInstance().isLoading();
    }

    /** Asked for too often: MAX_REQUESTS_PER_MINUTE reward videos within the last minute. */
    public boolean isRequestLimited() {
        // Example: calls at 0, 10, 20, 30 and 40 seconds make a check at 50 seconds find five and
        // refuse; at 61 seconds the first is dropped and four remain.
        long minuteAgo = System.currentTimeMillis() - 60_000L;
        while (!requestTimes.isEmpty() && requestTimes.getFirst() < minuteAgo) {
            requestTimes.removeFirst();
        }
        return requestTimes.size() >= MAX_REQUESTS_PER_MINUTE;
    }

    public boolean isLoaded() {
        return GromoreFullVideoAd.getInstance().isLoaded();
    }

    public void preloadAd(Activity activity) {
        GromoreFullVideoAd.getInstance().preload(activity);
    }

    /** Readies a video the piggy bank offers: kind 0 a reward video (fallback slot), 1 a full-screen one. */
    public void showVideoAd(Activity activity, int kind) {
        if (kind == 0) {
            // kind 0 skips the preload when AdSwitcher already loads or holds an ad; any other
            // kind preloads the primary slot.
            if (!isSwitchBlocked()) {
                AdSwitcher.getInstance().preload(activity);
            }
        } else {
            preloadAd(activity);
        }
    }

    /** Shows the loaded full-screen video over the current screen; false when none can show. */
    public boolean showAd() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null || !isLoaded() || isBusy()) {
            return false;
        }
        // Passes no listener and empty ids, so showing stays unset and no call time is logged.
        GromoreFullVideoAd.getInstance().showFullVideo(activity, null, "", 0, "", "");
        return true;
    }
}
