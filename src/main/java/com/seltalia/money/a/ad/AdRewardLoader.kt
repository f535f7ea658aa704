/*
 * Shows a reward video through the GroMore full-video API. An ad AdSwitcher already holds is shown
 * at once; otherwise AdSwitcher loads one and the load callback takes it and shows it. show
 * attaches a listener that sends show, click and close events through report and passes them on to
 * the RewardCallback. The completed flag is local to each show call, so every playback starts
 * unrewarded and only onVideoComplete arms the reward given at close.
 */
package com.seltalia.money.a.ad

import android.app.Activity
import cc.task.AdSwitcher
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback
import com.seltalia.animlib.AdReportManager
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.app.manager.AdConfigManager

/**
 * The fallback reward video, asked for when AdManager's video did not show: the ad AdSwitcher
 * holds for the fallback slot, else one loaded now. The caller keeps the coin and extra id for
 * its award screen; onReward comes only for a video played to its end.
 */
object AdRewardLoader {
    fun loadRewardVideo(activity: Activity, carrierType: String?, coin: Int, extraId: String?, callback: RewardCallback) {
        val switcher = AdSwitcher.getInstance()
        // take returns the held ad or null, and a held ad skips loading entirely.
        val ready = switcher.take()
        if (ready != null) {
            show(activity, ready, carrierType ?: "", callback)
            return
        }
        switcher.load(activity, object : GMFullVideoAdLoadCallback {
            override fun onFullVideoLoadFail(adError: AdError) = callback.onAdFail()

            override fun onFullVideoCached() {}

            override fun onFullVideoAdLoad() {
                val ad = switcher.take()
                // The activity may have finished while loading, so the ad is shown only to a live
                // one; a finished activity or an empty take ends in onAdFail.
                if (ad == null || activity.isFinishing) callback.onAdFail() else show(activity, ad, carrierType ?: "", callback)
            }
        })
    }

    private fun show(activity: Activity, ad: GMFullVideoAd, carrierType: String, callback: RewardCallback) {
        var completed = false
        ad.setFullVideoAdListener(object : GMFullVideoAdListener {
            override fun onFullVideoAdShow() {
                report("3", ad, carrierType)
                callback.onAdShow()
            }

            override fun onFullVideoAdShowFail(adError: AdError) = callback.onAdFail()

            override fun onFullVideoAdClick() = report("2", ad, carrierType)

            override fun onFullVideoAdClosed() {
                report("5", ad, carrierType)
                // onReward comes before onAdClose, so the caller knows the outcome when the close
                // arrives.
                if (completed) callback.onReward()
                callback.onAdClose()
            }

            override fun onVideoComplete() {
                completed = true
            }

            override fun onVideoError() {}

            // Skips and errors leave completed false, so such a video closes without onReward.
            override fun onSkippedVideo() {}
        })
        ad.showFullAd(activity)
    }

    private fun report(event: String, ad: GMFullVideoAd, carrierType: String) {
        // Each event goes out with its code as used above ("3" show, "2" click, "5" close), the
        // slot ids, the pre-ecpm and the time in milliseconds.
        AdReportManager.reportAdEvent("1", event, "GROMORE", ad.adNetworkRitId, AdConfigManager.getMoneyVideoId(), ad.preEcpm,
            ad.adNetworkPlatformId.toString(), System.currentTimeMillis(), carrierType)
    }
}
