/*
 * Loads and shows a single GroMore splash ad held in process-wide state, and reports each load and
 * display stage through AdReportManager. preload() creates a GMSplashAd and starts a load.
 * SplashLoadCallback then moves loadState from 1 to 2 on success, or leaves it at 1 on failure or
 * timeout. showAd() displays the stored ad only while it is loaded and within the 50 threshold of
 * TimeUtils.isTimeOver, and then resets loadState, so showing again needs a new successful load.
 * adListener forwards show, click, skip and dismiss events to the AdLoadListener from the latest
 * showAd() call.
 */
package cc.task

import android.app.Activity
import android.widget.FrameLayout
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.AdReportManager
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.utils.LogUtils
import com.seltalia.money.app.utils.TimeUtils
import java.util.HashMap

object GromoreSplashAd {
    private const val PAGE = "SPLASH"
    /**
     * The ad from the latest preload(). Each new load replaces it, and both callbacks read it for
     * their reports.
     */
    private var splashAd:GMSplashAd?=null
    /**
     * 0 means idle or already used by showAd(), 1 means a load in flight or one that failed or
     * timed out, and 2 means a loaded ad ready to show. isLoaded() is true only at 2.
     */
    private var loadState = 0
    /**
     * Time of the last successful load. It stays 0 until the first one, which keeps the expiry
     * branch in preload() off until then.
     */
    private var loadFinishTime: Long = 0
    /**
     * Time the last load was started. It stays 0 until then, and lets a stuck state-1 load age
     * against the 1 threshold.
     */
    private var preloadTime: Long = 0
    /**
     * Splash id fetched from AdConfigManager at each load start and sent with every report for
     * that ad.
     */
    private var adCode = ""
    /**
     * Set false just before showAd() displays the ad and true when the SDK calls onAdShow(), so it
     * tells whether the latest display reached the screen.
     */
    private var isShown = false
    fun isShown()=isShown
    /**
     * Lets onAdClicked() send the "4" report only once per display, while "2" goes out on every
     * click.
     */
    private var clickReportPending = true
    fun isLoaded()=loadState==2
    /**
     * Destroys the current ad and returns to idle, so the next preload() starts a fresh load.
     */
    fun release(){
        splashAd?.destroy()
        loadState = 0
    }

    /**
     * Does nothing unless the condition below allows a new load. For example, with loadState 2 and
     * a load still inside the 50 threshold, the stored ad is kept. A started load sends the "6"
     * report, builds a new GMSplashAd and hands its result to SplashLoadCallback.
     */
    fun preload(activity: Activity){
        val isLoadExpired = TimeUtils.isTimeOver(loadFinishTime, 50)
        val isRequestExpired = TimeUtils.isTimeOver(preloadTime, 1)
        LogUtils.log(
            TAG,
            "gromore应用内开屏广告-> 1、进入预加载  isLoadSuccess=$loadState isLoadExpired=$isLoadExpired isRequestExpired=$isRequestExpired")
        // && binds tighter than ||. A new load starts when idle, when the last loaded ad is older
        // than the 50 threshold, or when a pending or failed load (state 1) has gone stale past the
        // 1 threshold. A load in state 2 is never replaced here until that load has passed the 50
        // threshold.
        if (loadState == 0 || loadFinishTime > 0 && isLoadExpired || preloadTime > 0 && isRequestExpired && loadState == 1) {
            // Stamp and state are set before the SDK call. A second preload() during the load
            // therefore starts nothing until the 1 threshold passes, unless an earlier successful
            // load has already passed the 50 threshold.
            preloadTime = System.currentTimeMillis()
            loadState = 1
            LogUtils.log(TAG, "gromore应用内开屏广告-> 2、执行预加载去了=$loadState")
            adCode = AdConfigManager.getMoneySplashId()
            AdReportManager.reportAdEvent(
                "1",
                "6",
                "GROMORE",
                "",
                adCode,
                "",
                "",
                System.currentTimeMillis(),
                PAGE,
                "",
                "",
                ""
            )
            splashAd = GMSplashAd(activity, adCode)
            // Slot settings: image size 1080 by 1920, timeout 5000, and button and download types
            // both given as 1.
            val gmAdSlotSplash = GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setTimeOut(5000)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build()

            // The listener is attached before loadAd(), so display events of this ad reach
            // adListener.
            splashAd?.setAdSplashListener(adListener)
            splashAd?.loadAd(gmAdSlotSplash, SplashLoadCallback())
        }
    }


    private var splashListener: AdLoadListener? = null
    private val TAG: String = GromoreSplashAd::class.java.simpleName

    /**
     * Stores listener for the later adListener events, then either shows the ad or calls
     * listener.onAdFail() at once.
     */
    fun showAd(adContainer:FrameLayout,listener: AdLoadListener?){
        val isLoadExpired = TimeUtils.isTimeOver(loadFinishTime, 50)
        splashListener=listener
        // Only a fully loaded ad that is within the 50 threshold is shown. Any other state fails
        // through to listener.onAdFail().
        if (loadState == 2 && !isLoadExpired) {
            //到达展示广告时间
            clickReportPending=true
            LogUtils.log(TAG, "gromore应用内开屏广告--> 4、展示广告LoadSuccess=$loadState   isLoadExpired=$isLoadExpired")
            if (splashAd == null) {
                //说明没有请求到广告
                LogUtils.log(TAG, "gromore应用内开屏广告--> 5、mTTSplashAd 为null ")
                listener?.onAdFail()
                return
            }else{
                // Cleared here so isShown() becomes true again only through onAdShow() for this
                // display.
                isShown=false
                splashAd?.showAd(adContainer)
            }
        } else {
            LogUtils.log(TAG, "gromore应用内开屏广告--> 5、展示广告时失败了，广告可能超时45分钟 onError ")
            listener?.onAdFail()
        }
        // Reached after a display or after the expired or unloaded branch, so isLoaded() turns
        // false. The null-ad branch returns before this line and leaves the state as it was.
        loadState = 0
    }


    /**
     * 开屏广告加载事件监听
     */
    class SplashLoadCallback : GMSplashAdLoadCallback {
        /**
         * The state falls back to 1, so preload() starts a new load once preloadTime passes the 1
         * threshold.
         */
        override fun onSplashAdLoadFail(error: AdError) {
            // reportRequest gets 0 as its second argument here and 1 on success, together with the
            // error code and message.
            AdReportManager.reportRequest("0", 0, "${error.code}", error.message)
            LogUtils.log(TAG, "gromore应用内开屏广告--> 3、Gromore  onSplashAdLoadFail  ")
            if (splashAd != null) {
                AdReportManager.reportAdEvent(
                    "1",
                    "1",
                    "GROMORE",
                    splashAd?.getAdNetworkRitId(),
                    adCode,
                    splashAd?.getPreEcpm(),
                    "${splashAd?.getAdNetworkPlatformId()}",
                    System.currentTimeMillis(),
                    PAGE,
                    "",
                    "${error.code}",
                    error.message
                )
            }
            loadState = 1
        }
        /**
         * Handled like a failure: state 1, a reportRequest with 0 and no error text, and a "7"
         * event carrying its own reason text.
         */
        override fun onAdLoadTimeout() {
            AdReportManager.reportRequest("0", 0, "", "")
            LogUtils.log(TAG, "gromore应用内开屏广告--> 3、Gromore  onAdLoadTimeout  ")
            loadState = 1
            if (splashAd != null) {
                AdReportManager.reportAdEvent(
                    "1",
                    "7",
                    "GROMORE",
                    splashAd?.getAdNetworkRitId(),
                    adCode,
                    splashAd?.getPreEcpm(),
                    "${splashAd?.getAdNetworkPlatformId()}",
                    System.currentTimeMillis(),
                    PAGE,
                    "超时",
                    "",
                    ""
                )
            }
        }

        override fun onSplashAdLoadSuccess() {
            AdReportManager.reportRequest("0", 1, "", "")
            LogUtils.log(TAG, "gromore应用内开屏广告--> 3、Gromore  onSplashAdLoadSuccess  ")
                if (splashAd != null) {
                    AdReportManager.reportAdEvent(
                        "1",
                        "0",
                        "GROMORE",
                        splashAd?.getAdNetworkRitId(),
                        adCode,
                        splashAd?.getPreEcpm(),
                        "${splashAd?.getAdNetworkPlatformId()}",
                        System.currentTimeMillis(),
                        PAGE,
                        "",
                        "",
                        ""
                    )
                }
            // Set last, after reporting, which makes isLoaded() true. The load time starts the 50
            // minutes the ad is good for.
            loadFinishTime = System.currentTimeMillis()
            loadState=2
            }
    }

    /**
     * One shared listener object, attached to each new GMSplashAd in preload(). It reports using
     * the current splashAd and forwards the end of a display to splashListener.
     */
    private var adListener = object : GMSplashAdListener {

        override fun onAdShow() {
            LogUtils.log(TAG, "gromore应用内开屏广告--> 6、onAdShow ")
            isShown=true
            if (splashAd != null) {
                // Besides the "3" report, a display sends EventManager a map with the network id,
                // eCPM, platform id, adType "0" and the splash id read again from AdConfigManager.
                val map: HashMap<String, Any> = HashMap()
                map["adcode"] = splashAd!!.getAdNetworkRitId()
                map["ecpm"] = splashAd!!.getPreEcpm()
                map["adSource"] = splashAd!!.getAdNetworkPlatformId()
                map["adType"] = "0"
                map["adid"] = AdConfigManager.getMoneySplashId()
                EventManager.getInstance().trackEvent(map)
            }
            if (splashAd != null) {
                AdReportManager.reportAdEvent(
                    "1",
                    "3",
                    "GROMORE",
                    splashAd?.getAdNetworkRitId(),
                    adCode,
                    splashAd?.getPreEcpm(),
                    "${splashAd?.getAdNetworkPlatformId()}",
                    System.currentTimeMillis(),
                    PAGE,
                    "",
                    "",
                    ""
                )
            }
        }

        // A failed display reports "7", the same code as a load timeout, told apart by its reason
        // text and error fields. It then calls onAdFail() on the listener from showAd(). loadState
        // is left as showAd() set it.
        override fun onAdShowFail(error: AdError) {
            LogUtils.log(TAG, "gromore应用内开屏广告--> 6、onAdShowFail ${error.code}   ${error.message}")
            if (splashAd != null) {
                AdReportManager.reportAdEvent(
                    "1",
                    "7",
                    "GROMORE",
                    splashAd?.getAdNetworkRitId(),
                    adCode,
                    splashAd?.getPreEcpm(),
                    "${splashAd?.getAdNetworkPlatformId()}",
                    System.currentTimeMillis(),
                    PAGE,
                    "onAdShowFail",
                    "${error.code}",
                    error.message
                )
            }
            splashListener?.onAdFail()
        }

        override fun onAdClicked() {
            LogUtils.log(TAG, "gromore应用内开屏广告--> 7、onAdClicked ")
            if (splashAd != null) {
                AdReportManager.reportAdEvent(
                    "1",
                    "2",
                    "GROMORE",
                    splashAd?.getAdNetworkRitId(),
                    adCode,
                    splashAd?.getPreEcpm(),
                    "${splashAd?.getAdNetworkPlatformId()}",
                    System.currentTimeMillis(),
                    PAGE,
                    "",
                    "",
                    ""
                )
            }
            // Cleared after the first click. Only the next showAd() with a loaded ad sets it back.
            if (clickReportPending) {
                if (splashAd != null) {
                    AdReportManager.reportAdEvent(
                        "1",
                        "4",
                        "GROMORE",
                        splashAd?.getAdNetworkRitId(),
                        adCode,
                        splashAd?.getPreEcpm(),
                        "${splashAd?.getAdNetworkPlatformId()}",
                        System.currentTimeMillis(),
                        PAGE,
                        "",
                        "",
                        ""
                    )
                }
                clickReportPending = false
            }
        }

        override fun onAdSkip() {
            LogUtils.log(TAG, "gromore应用内开屏广告--> 7、onAdSkip ")
            // Skip and dismiss both end the splash through onAdClose. Only dismiss sends the "5"
            // report.
            splashListener?.onAdClose()
        }

        override fun onAdDismiss() {
            LogUtils.log(TAG, "gromore应用内开屏广告--> 7、onAdDismiss ")
            // The listener is told first, then the "5" report is sent.
            splashListener?.onAdClose()
            if (splashAd != null) {
                    AdReportManager.reportAdEvent(
                    "1",
                    "5",
                    "GROMORE",
                    splashAd?.getAdNetworkRitId(),
                    adCode,
                    splashAd?.getPreEcpm(),
                    "${splashAd?.getAdNetworkPlatformId()}",
                    System.currentTimeMillis(),
                    PAGE,
                    "",
                    "",
                    ""
                )
            }
        }

    }

}
