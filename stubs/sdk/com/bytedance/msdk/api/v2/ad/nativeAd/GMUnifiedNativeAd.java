// Stand-in for the GroMore mediation SDK's native (feed) ad loader: no network; a load delivers one
// stand-in GMNativeAd shaped by the slot, shortly after it is asked for, on the main Looper.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    private static final long LOAD_MS = 50;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adUnitId;
    private boolean destroyed;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.adUnitId = adUnitId;
    }

    /**
     * Always delivers exactly one ad, whatever count was set with setAdCount on the slot, whereas
     * the real loader requests that many ads.
     */
    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        main.postDelayed(() -> {
            if (destroyed || callback == null) return;
            List<GMNativeAd> ads = new ArrayList<>();
            ads.add(new GMNativeAd(context, adUnitId, slot));
            callback.onAdLoaded(ads);
        }, LOAD_MS);
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }
}
