/*
 * Keeps at most one GroMore interstitial in the ad field of a single shared instance. canShow
 * rolls against the configured rate. show stores a new ad, loads it, and once it has loaded
 * attaches the show listener and plays it. release destroys the stored ad and clears the field.
 * Every failure path calls release before telling the listener, but a close leaves the ad stored,
 * so after a close only release lets show run again.
 */
package com.seltalia.money.a.ad;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.seltalia.animlib.AdLoadListener;
import com.seltalia.money.app.manager.AdConfigManager;
import com.seltalia.money.app.manager.UserManager;
import com.seltalia.money.app.utils.LogUtils;

import java.util.Random;

/**
 * The half-screen interstitial of the withdraw page. A page offers it in as many of its openings
 * as the cash-out interstitial rate the server sets (percent); a show loads the GroMore
 * interstitial and plays it, telling the caller's listener. One ad per page: later shows are
 * ignored until the page releases it.
 */
public class HalfAdManager {
    private static final String TAG = "HalfAdManager";
    private static final HalfAdManager instance = new HalfAdManager();

    private final Random random = new Random();
    private GMInterstitialFullAd ad;

    public static HalfAdManager getInstance() {
        return instance;
    }

    public boolean canShow(Activity activity) {
        // nextInt(100) gives 0 to 99, so with a rate of 30 the rolls 0 to 29 pass, about 30 in
        // 100; a rate of 0 never passes and 100 always does.
        return !activity.isFinishing() && random.nextInt(100) < AdConfigManager.INSTANCE.getCashOutInsertScreenRate();
    }

    public void show(Activity activity, String carrierType, AdLoadListener listener) {
        if (ad != null) {
            return;
        }
        GMInterstitialFullAd full = new GMInterstitialFullAd(activity, AdConfigManager.INSTANCE.getCommonNewInterstitialId());
        // The ad is stored before loading, so a second show during the load already returns early.
        ad = full;
        GMAdSlotInterstitialFull slot = new GMAdSlotInterstitialFull.Builder()
                .setUserID(UserManager.getInstance().getUserId()).build();
        full.loadAd(slot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                LogUtils.d(TAG, carrierType + " load failed: " + adError);
                // The ad is released before onAdFail, so the listener may call show again from
                // inside it.
                release();
                listener.onAdFail();
            }

            @Override
            public void onInterstitialFullCached() {
            }

            @Override
            public void onInterstitialFullAdLoad() {
                // If release ran during the load, the field no longer holds this ad, so the late
                // load is dropped without any listener call.
                if (ad != full) {
                    return;
                }
                listener.onLoadSuccess();
                full.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                    @Override
                    public void onInterstitialFullShow() {
                        LogUtils.d(TAG, carrierType + " shown");
                        listener.onAdShow();
                    }

                    @Override
                    public void onInterstitialFullShowFail(AdError adError) {
                        release();
                        listener.onAdFail();
                    }

                    @Override
                    public void onInterstitialFullClosed() {
                        listener.onAdClose();
                    }
                });
                // The listener is set before showAd so the show callback is not missed.
                full.showAd(activity);
            }
        });
    }

    public void release() {
        // With nothing held this does nothing, so release may be called more than once.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
