// Stand-in for the GroMore mediation SDK's splash ad: no real ad; a load succeeds shortly after it is
// asked for, and showAd puts a plain placeholder view into the container, reports the show and, about a
// second later, removes the placeholder and reports the dismiss (all on the main Looper).
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {
    private static final long LOAD_MS = 50;
    private static final long SHOW_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMSplashAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        // The slot's timeout is ignored here, and onAdLoadTimeout and onSplashAdLoadFail are never
        // called; the real SDK reports a timeout once the slot's timeout passes without an ad.
        main.postDelayed(() -> {
            if (destroyed) return;
            loaded = true;
            if (callback != null) callback.onSplashAdLoadSuccess();
        }, LOAD_MS);
    }

    public void showAd(ViewGroup container) {
        final GMSplashAdListener l = listener;
        if (!loaded || destroyed || container == null) {
            if (l != null) main.post(() -> l.onAdShowFail(new AdError(-1, "ad not ready")));
            return;
        }
        loaded = false;
        final View placeholder = new View(container.getContext());
        placeholder.setBackgroundColor(Color.WHITE);
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            if (l != null) l.onAdShow();
            main.postDelayed(() -> {
                if (placeholder.getParent() == container) container.removeView(placeholder);
                if (l != null && !destroyed) l.onAdDismiss();
            }, SHOW_MS);
        });
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }
}
