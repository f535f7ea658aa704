/*
 * Keeps at most one preloaded full-screen video ad, held by one lazily created instance. load
 * builds an ad on the money-video slot and marks the switcher as loading. It stores the ad only
 * when the SDK reports it loaded; a failure only clears the flag. Callers use isBusy to skip a new
 * load while one runs or an ad waits. take hands out the stored ad once and empties the slot
 * whether or not that ad is still ready.
 */
package cc.task;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.seltalia.money.app.manager.AdConfigManager;
import com.seltalia.money.app.manager.UserManager;

/**
 * The fallback slot of the reward video (the money video id). An ad is loaded ahead of need when
 * the primary slot's waterfall came back empty or a piggy-bank video is on offer, and kept until
 * AdRewardLoader takes it.
 */
public class AdSwitcher {
    private static AdSwitcher instance;

    private GMFullVideoAd ad;
    private boolean loading;

    public static AdSwitcher getInstance() {
        if (instance == null) {
            instance = new AdSwitcher();
        }
        return instance;
    }

    public void preload(Activity activity) {
        load(activity, null);
    }

    /** Loads one ad on the fallback slot and keeps it for take(); the callback, if any, hears how it went. */
    public void load(Activity activity, GMFullVideoAdLoadCallback callback) {
        // Without an activity nothing is loaded, and loading keeps whatever value it had before.
        if (activity == null) {
            return;
        }
        loading = true;
        GMFullVideoAd next = new GMFullVideoAd(activity, AdConfigManager.INSTANCE.getMoneyVideoId());
        GMAdSlotFullVideo slot = new GMAdSlotFullVideo.Builder()
                .setUserID(UserManager.getInstance().getUserId())
                .setOrientation(1)
                .build();
        next.loadAd(slot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                loading = false;
                if (callback != null) callback.onFullVideoLoadFail(adError);
            }

            // Caching is not waited for here; the ad counts as loaded as soon as onFullVideoAdLoad
            // arrives.
            @Override
            public void onFullVideoCached() {
            }

            @Override
            public void onFullVideoAdLoad() {
                loading = false;
                // The ad is stored only here, after the load succeeds, so take never hands out one
                // that is still loading. A failed load leaves any earlier stored ad in place.
                ad = next;
                if (callback != null) callback.onFullVideoAdLoad();
            }
        });
    }

    /** Loading an ad, or holding one not yet taken. */
    public boolean isBusy() {
        return loading || ad != null;
    }

    /** The loaded ad, handed out once; null when none is ready. */
    public GMFullVideoAd take() {
        GMFullVideoAd taken = ad;
        ad = null;
        // The slot is emptied before the readiness check, so an ad that is no longer ready is
        // dropped, not kept. isBusy then turns false unless a load is running.
        return taken != null && taken.isReady() ? taken : null;
    }
}
