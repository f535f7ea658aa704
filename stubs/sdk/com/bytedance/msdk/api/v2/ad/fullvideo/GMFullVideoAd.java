// Stand-in for the GroMore mediation SDK's full-screen video ad: no real ad and nothing drawn; a load
// succeeds shortly after it is asked for, and a show "plays" for about a second through its callbacks
// (show, video complete, closed), all posted on the main Looper.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd {
    private static final long LOAD_MS = 50;
    private static final long SHOW_MS = 50;
    private static final long PLAY_MS = 1000;
    private static final long CLOSE_MS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMFullVideoAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The slot is ignored in this stub; the real SDK uses it to build the ad request.
     */
    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        main.postDelayed(() -> {
            if (destroyed) return;
            ready = true;
            if (callback != null) {
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        }, LOAD_MS);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showFullAd(Activity activity) {
        final GMFullVideoAdListener l = listener;
        if (!isReady()) {
            if (l != null) main.post(() -> l.onFullVideoAdShowFail(new AdError(-1, "ad not ready")));
            return;
        }
        ready = false; // an ad is shown once
        main.postDelayed(() -> {
            if (l == null) return;
            l.onFullVideoAdShow();
            main.postDelayed(() -> {
                l.onVideoComplete();
                main.postDelayed(l::onFullVideoAdClosed, CLOSE_MS);
            }, PLAY_MS);
        }, SHOW_MS);
    }

    /**
     * Returns the unit id passed to the constructor in this stub; the real ad reports the rit id
     * of the network that filled it.
     */
    public String getAdNetworkRitId() {
        return adUnitId;
    }

    /**
     * Always "0" in this stub, whereas the real ad reports the eCPM of the ad that was loaded.
     */
    public String getPreEcpm() {
        return "0";
    }

    /**
     * Always 0 in this stub, whereas the real ad reports which ad network filled it.
     */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
