// Stand-in for the GroMore mediation SDK's interstitial (full or half screen) ad: no real ad and
// nothing drawn; a load succeeds shortly after it is asked for, and a show "plays" for about a
// second through its callbacks (show, closed), all posted on the main Looper.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd {
    private static final long LOAD_MS = 50;
    private static final long SHOW_MS = 50;
    private static final long PLAY_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Stored but never read in this stub; the real SDK uses the rit id and ad slot to request an
     * interstitial from the ad networks.
     */
    private GMInterstitialFullAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        main.postDelayed(() -> {
            if (destroyed) return;
            ready = true;
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        }, LOAD_MS);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final GMInterstitialFullAdListener l = listener;
        if (l == null) return;
        if (!ready || destroyed) {
            main.post(() -> l.onInterstitialFullShowFail(new AdError(-1, "ad not ready")));
            return;
        }
        ready = false; // an ad is shown once
        main.postDelayed(() -> {
            if (destroyed) return;
            l.onInterstitialFullShow();
            main.postDelayed(() -> {
                if (!destroyed) l.onInterstitialFullClosed();
            }, PLAY_MS);
        }, SHOW_MS);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
