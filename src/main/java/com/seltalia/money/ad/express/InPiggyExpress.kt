/*
 * Keeps one in-app feed ad from the mediation ad SDK loaded ahead of time and hands its container
 * to a caller on demand. preload starts a load when idle, stale or stuck, and waits for SDK config
 * through configLoad when needed. loadAd builds a view from the first returned ad: either a
 * template view that must still render, or a self-rendered layout bound by bindAdViews. showAd
 * then serves the ready container, parks its callback until the load or render finishes, or fails
 * at once. loadState, callback, container and the ad info fields are shared by these paths and the
 * SDK callbacks, and reportAdClosed sends one close event per display.
 */
package com.seltalia.money.ad.express

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cc.task.AppManager
import com.bumptech.glide.Glide
import com.bytedance.msdk.adapter.util.UIUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdmobNativeAdOptions
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption
import com.seltalia.animlib.AdReportManager
import com.seltalia.money.a.R
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.a.ui.widgets.seekbar.BubbleUtils
import com.seltalia.money.app.utils.LogUtils
import com.seltalia.money.app.utils.TimeUtils

class InPiggyExpress : GMSettingConfigCallback {

    companion object {
        /**
         * A lazily created, synchronized shared instance; all the state below lives in this one
         * object, so every caller using it shares the same loaded ad.
         */
        val instance: InPiggyExpress by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InPiggyExpress() }
    }

    /**
     * Caller waiting for a load or render outcome; only showAd sets it, during a load, and it is
     * cleared after each outcome is delivered or by release.
     */
    private var callback: ExpressAdCallback? = null
    /**
     * SDK loader for the current request; each loadAd replaces it and release destroys it.
     */
    private var unifiedNativeAd: GMUnifiedNativeAd? = null
    /**
     * Frame the built ad view goes into and that is handed to callers; each preload that starts a
     * load creates a new one.
     */
    private var container: FrameLayout? = null
    /**
     * Set true by loadAd and by showAd when it serves an ad; the first template ad click
     * afterwards clears it, so event code 4 and the page-end tracking fire once per load or
     * display.
     */
    private var canLoad = true

    /**
     * Time of the last successful load; it stays 0 until the first success, and preload's expiry
     * test depends on that.
     */
    private var lastLoadTime: Long = 0
    /**
     * Time the current ad was handed out; reportAdClosed measures its 3-unit threshold from here.
     */
    private var adShowTime: Long = 0
    /**
     * Start time of the load in flight, used by preload to restart a load stuck in state 1.
     */
    private var preloadTime: Long = 0
    /**
     * preload sets 1 and a successful load sets 2; every failure, and every hand-out of the ad to
     * a caller, returns it to 0.
     */
    private var loadState = 0 //广告加载状态 ： 0 ->未加载（默认） 1.：加载中  2.：加载成功
    /**
     * Set by showAd and forwarded into the click tracking map and into the deferred showAd call
     * for self-rendered ads.
     */
    private var turntableKey: String? = ""

    /**
     * True from the moment the ad is handed out until reportAdClosed sends the close event.
     */
    private var showing = false


    //广告信息
    private var adCode = ""
    /**
     * adCode, ecpm and adSource are copied from the loaded ad, copied again from the ad on render
     * success, and cleared by release.
     */
    private var ecpm = ""
    private var adSource = 0
    /**
     * Slot id read from AdConfigManager at each load; release leaves it as it is.
     */
    private var adId: String = ""
    /**
     * Carrier tag sent with every report; preload sets it, and showAd overwrites it only when
     * given a non-null value. The PIGGY_VEDIO value turns on the page-end tracking on click.
     */
    private var carrier: String = ""

    /**
     * Style type passed unchanged to the ad slot on each load.
     */
    private var adStyleType: Int = 1
    /**
     * One listener instance shared by every self-rendered ad through bindAdViews.
     */
    private val nativeAdListener: GMNativeAdListener = DefaultNativeAdListener()

    /**
     * Tag object for template ad views; the render callback fills the frame it holds.
     */
    private class ExpressHolder {
        var container: FrameLayout? = null
    }

    /**
     * Common view slots for self-rendered layouts; bindAdViews registers these fields as click
     * targets and fills them with ad content.
     */
    private open class BaseHolder {
        var title: TextView? = null
        var desc: TextView? = null
        var source: TextView? = null
        var icon: ImageView? = null
        var button: Button? = null
        fun setDislikeView(imageView: ImageView?) {}
        fun setLogoLayout(relativeLayout: RelativeLayout?) {}
        fun setBinder(binder: GMViewBinder?) {}
    }

    private class SmallPicHolder : BaseHolder() {
        var mainImage: ImageView? = null
    }

    private class LargePicHolder : BaseHolder() {
        var mainImage: ImageView? = null
    }

    private class VerticalPicHolder : BaseHolder() {
        var mainImage: ImageView? = null
    }

    /**
     * Three image slots, loaded only when the ad supplies at least three images.
     */
    private class GroupPicHolder : BaseHolder() {
        var mainImage1: ImageView? = null
        var mainImage2: ImageView? = null
        var mainImage3: ImageView? = null
    }

    /**
     * Video ads expose the SDK media view through mediaLayout instead of a main image.
     */
    private class LargeVideoHolder : BaseHolder() {
        var mediaLayout: FrameLayout? = null
    }

    /**
     * Builds the template ad view: inflates the layout, wires the dislike, interaction and video
     * listeners, then asks the SDK to render. The rendered view is added later, in
     * onRenderSuccess. Any exception is printed and the inflated view is still returned.
     */
    private fun createExpressView(ad: GMNativeAd): View? {
        // Inflated with no parent, because onAdLoaded adds the returned view to the shared
        // container.
        val view: View = LayoutInflater.from(WenshuApplication.getContext()).inflate(R.layout.listitem_ad_native_express, null, false)
        val adHolder = ExpressHolder()
        try {
            adHolder.container = view.findViewById<View>(R.id.iv_listitem_express) as FrameLayout
            view.tag = adHolder
            // The dislike callback is set only when the ad supports it and a current activity
            // exists to host it.
            if (ad.hasDislike() && AppManager.getAppManager().currentActivity() != null)
                ad.setDislikeCallback(AppManager.getAppManager().currentActivity(), object : GMDislikeCallback {
                    override fun onShow() {
                    }

                    override fun onSelected(position: Int, value: String?) {
                        // Choosing a dislike option empties the shared container and closes the
                        // current activity.
                        container?.removeAllViews()
                        AppManager.getAppManager().currentActivity().finish()
                    }

                    override fun onCancel() {
                    }

                    override fun onRefuse() {

                    }

                })
            // These listeners are attached only to template ads, so the show, click and render
            // reports below cover only that kind of ad.
            ad.setNativeAdListener(object : GMNativeExpressAdListener {
                override fun onAdClick() {
                    // Every click reports event code 2; the block below adds code 4 once per load
                    // or display, guarded by canLoad.
                    AdReportManager.reportAdEvent("1", "2", "GROMORE"
                            , adCode, adId, ecpm, adSource.toString(), System.currentTimeMillis(), carrier)
                    if (canLoad) {
                        AdReportManager.reportAdEvent("1", "4", "GROMORE"
                                , adCode, adId, ecpm, adSource.toString(), System.currentTimeMillis(), carrier)
                        // Only the PIGGY_VEDIO carrier also sends a page-end event carrying the
                        // download carrier type and the turntable key, which is empty when none
                        // was given.
                        if (carrier == "PIGGY_VEDIO") {
                            val map = HashMap<String, Any>()
                            map["carrierType"] = "PIGGY_DOWNLOAD"
                            map["turntableKey"] = turntableKey ?: ""
                            EventManager.getInstance().trackPageEnd(AppManager.getAppManager().currentActivity(), map)
                        }
                        canLoad = false
                    }

                }

                // Each show callback reports event code 3 with whatever ad info is held at that
                // moment.
                override fun onAdShow() {
                    AdReportManager.reportAdEvent("1", "3", "GROMORE"
                            , adCode, adId, ecpm, adSource.toString(), System.currentTimeMillis(), carrier)
                }

                override fun onRenderFail(view: View, msg: String, code: Int) {
                    LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 3、onRewardVideoLoadFail onError $code$msg")
                    // A failed render drops back to idle so the next preload requests a new ad. A
                    // caller waiting since showAd gets loadFail.
                    loadState = 0
                    callback?.loadFail()
                    callback = null
                    // The render failure is reported as event code 7 with the SDK code and
                    // message.
                    AdReportManager.reportAdEvent("1", "7", "GROMORE"
                            , adCode, adId, ecpm, adSource.toString(), System.currentTimeMillis(), carrier, "onRenderFail", code.toString(), msg)
                }

                // Sizes the rendered view, places it in the holder frame, and offers the shared
                // container to a waiting caller.
                override fun onRenderSuccess(width: Float, height: Float) {
                    var expressWidthDp = width.toInt()
                    var expressHeightDp = height.toInt()
                    adHolder.container?.run {

                        var expressAdView = ad.expressView
                        // The -1/-2 pair makes the view fill its parent both ways. Otherwise the
                        // width becomes the screen width and the height keeps the rendered aspect
                        // ratio, e.g. 300x150 on a 1080 px screen gives 1080x540.
                        if (width == -1f && height == -2f) {
                            expressWidthDp = ViewGroup.LayoutParams.MATCH_PARENT
                            expressHeightDp = ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            expressWidthDp = UIUtils.getScreenWidth(WenshuApplication.getContext())
                            expressHeightDp = (expressWidthDp * height / width).toInt()
                        }
                        // 如果模版广告已经销毁了，就不能继续添加到布局用于展示了
                        // 模版广告已经被销毁的表现形式是：ad.getExpressView()==null
                        if (expressAdView != null && expressAdView.parent == null) {
                            val layoutParams = FrameLayout.LayoutParams(expressWidthDp, expressHeightDp)
                            // Clearing the frame first keeps at most one ad view in it.
                            this.removeAllViews()
                            this.addView(expressAdView, layoutParams)
                        }
                    }
                    // renderSuccess decides whether the caller takes the ad, and only a true
                    // answer marks it shown and resets loadState. With no caller waiting the
                    // result is null, so the state stays 2 and the rendered ad waits for showAd.
                    if (callback?.renderSuccess(container) == true) {
                        // The ad info is taken again from the rendered ad, so later reports and
                        // the close event use it.
                        adCode = ad.adNetworkRitId
                        ecpm = ad.preEcpm
                        adSource = ad.adNetworkPlatformId
                        LogUtils.i(ExpressLogTag.tag, "gromore应用内网赚信息流 onRenderSuccess -> showAd->$showing \n adcode->$adCode ecpm->$ecpm")
                        loadState = 0
                        showing = true
                        adShowTime = System.currentTimeMillis()
                    }
                    // The callback is dropped in every case, so each render outcome reaches at
                    // most one caller.
                    callback = null
                }
            })
            ad.setVideoListener(object : GMVideoListener {
                override fun onVideoStart() {
                }

                override fun onVideoPause() {
                }

                override fun onVideoResume() {
                }

                override fun onVideoError(adError: AdError) {
                    // Video errors report event code 7 with the SDK error code and message.
                    AdReportManager.reportAdEvent("1", "7", "GROMORE"
                            , adCode, adId, ecpm, adSource.toString(), System.currentTimeMillis(), carrier, "onVideoError", adError.code.toString(), adError.message)
                }

                override fun onVideoCompleted() {

                }

            })
            // The render result arrives through onRenderSuccess or onRenderFail above.
            ad.render()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * Builds the three-image self-rendered layout. The binder names only the first image as main
     * image, while all three are loaded with Glide below.
     */
    private fun createGroupPicView(ad: GMNativeAd): View {
        val view: View = LayoutInflater.from(WenshuApplication.getContext()).inflate(R.layout.listitem_ad_group_pic, null, false)
        val adHolder = GroupPicHolder()
        adHolder.title = view.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        adHolder.source = view.findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        adHolder.desc = view.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        adHolder.mainImage1 = view.findViewById<View>(R.id.iv_listitem_image1) as ImageView
        adHolder.mainImage2 = view.findViewById<View>(R.id.iv_listitem_image2) as ImageView
        adHolder.mainImage3 = view.findViewById<View>(R.id.iv_listitem_image3) as ImageView
        adHolder.icon = view.findViewById<View>(R.id.iv_listitem_icon) as ImageView
        adHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        adHolder.button = view.findViewById<View>(R.id.btn_listitem_creative) as Button
        adHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))
        val viewBinder = GMViewBinder.Builder(R.layout.listitem_ad_group_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .mainImageId(R.id.iv_listitem_image1)
                .logoLayoutId(R.id.tt_ad_logo)
                .callToActionId(R.id.btn_listitem_creative)
                .iconImageId(R.id.iv_listitem_icon)
                .build()
        adHolder.setBinder(viewBinder)
        view.tag = adHolder
        // bindAdViews sets the listener, registers the click views and fills the text, icon and
        // button before any image is loaded.
        bindAdViews(view, adHolder, ad, viewBinder)

        ad.imageList?.run {
            if (this.size < 3) {
                //少于3张图，就无法显示组图了
            } else {
                // A null URL among the first three is skipped on its own, leaving only that slot
                // empty.
                var image1 = this[0]
                var image2 = this[1]
                var image3 = this[2]

                //图集中的图片，和单图广告的图，都是在get***Url
                image1?.let { url ->
                    adHolder.mainImage1?.let { image ->
                        Glide.with(WenshuApplication.getContext()).load(url).into(image)
                    }
                }

                image2?.let { url ->
                    adHolder.mainImage2?.let { image ->
                        Glide.with(WenshuApplication.getContext()).load(url).into(image)
                    }
                }

                image3?.let { url ->
                    adHolder.mainImage3?.let { image ->
                        Glide.with(WenshuApplication.getContext()).load(url).into(image)
                    }
                }
            }
        }
        return view
    }

    /**
     * Large-image layout, bound like the other picture views; its single image loads from imageUrl
     * when that is present.
     */
    private fun createLargePicView(ad: GMNativeAd): View {
        val view: View = LayoutInflater.from(WenshuApplication.getContext()).inflate(R.layout.listitem_ad_large_pic, null, false)
        val adHolder = LargePicHolder()

        adHolder.title = view.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        adHolder.desc = view.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        adHolder.source = view.findViewById<View>(R.id.tv_listitem_ad_source) as TextView


        adHolder.mainImage = view.findViewById<View>(R.id.iv_listitem_image) as ImageView
        adHolder.icon = view.findViewById<View>(R.id.iv_listitem_icon) as ImageView
        adHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        adHolder.button = view.findViewById<View>(R.id.btn_listitem_creative) as Button
        adHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))

        val viewBinder = GMViewBinder.Builder(R.layout.listitem_ad_large_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .mainImageId(R.id.iv_listitem_image)
                .callToActionId(R.id.btn_listitem_creative)
                .logoLayoutId(R.id.tt_ad_logo)
                .iconImageId(R.id.iv_listitem_icon)
                .build()
        adHolder.setBinder(viewBinder)
        view.tag = adHolder
        bindAdViews(view, adHolder, ad, viewBinder)
        ad.imageUrl?.let { url ->
            adHolder.mainImage?.let { image ->
                Glide.with(WenshuApplication.getContext()).load(url).into(image)
            }
        }
        return view
    }

    /**
     * Small-image layout bound through bindAdViews; the main image loads from imageUrl only when
     * it is non-null.
     */
    private fun createSmallPicView(ad: GMNativeAd): View {
        val view: View = LayoutInflater.from(WenshuApplication.getContext()).inflate(R.layout.listitem_ad_small_pic, null, false)
        val adHolder = SmallPicHolder()
        adHolder.title = view.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        adHolder.source = view.findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        adHolder.desc = view.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView

        adHolder.mainImage = view.findViewById<View>(R.id.iv_listitem_image) as ImageView
        adHolder.icon = view.findViewById<View>(R.id.iv_listitem_icon) as ImageView
        adHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        adHolder.button = view.findViewById<View>(R.id.btn_listitem_creative) as Button
        val viewBinder = GMViewBinder.Builder(R.layout.listitem_ad_small_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .mainImageId(R.id.iv_listitem_image)
                .logoLayoutId(R.id.tt_ad_logo)
                .callToActionId(R.id.btn_listitem_creative)
                .iconImageId(R.id.iv_listitem_icon)
                .build()
        adHolder.setBinder(viewBinder)
        view.tag = adHolder
        bindAdViews(view, adHolder, ad, viewBinder)
        ad.imageUrl?.let { url ->
            adHolder.mainImage?.let { image ->
                Glide.with(WenshuApplication.getContext()).load(url).into(image)
            }
        }
        return view
    }

    /**
     * Vertical-image layout, built the same way as the small and large ones but with its own
     * layout and binder.
     */
    private fun createVerticalPicView(ad: GMNativeAd): View {
        val view: View = LayoutInflater.from(WenshuApplication.getContext()).inflate(R.layout.listitem_ad_vertical_pic, null, false)
        val adHolder = VerticalPicHolder()
        adHolder.title = view.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        adHolder.source = view.findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        adHolder.desc = view.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView

        adHolder.mainImage = view.findViewById(R.id.iv_listitem_image)
        adHolder.icon = view.findViewById<View>(R.id.iv_listitem_icon) as ImageView
        adHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        adHolder.button = view.findViewById<View>(R.id.btn_listitem_creative) as Button
        adHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))
        val viewBinder = GMViewBinder.Builder(R.layout.listitem_ad_vertical_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .mainImageId(R.id.iv_listitem_image)
                .iconImageId(R.id.iv_listitem_icon)
                .callToActionId(R.id.btn_listitem_creative)
                .sourceId(R.id.tv_listitem_ad_source)
                .logoLayoutId(R.id.tt_ad_logo)
                .build()
        adHolder.setBinder(viewBinder)
        view.tag = adHolder
        bindAdViews(view, adHolder, ad, viewBinder)
        ad.imageUrl?.let { url ->
            adHolder.mainImage?.let { image ->
                Glide.with(WenshuApplication.getContext()).load(url).into(image)
            }
        }
        return view
    }

    /**
     * Video layout: the binder points the media view at the video frame, and DefaultVideoListener
     * is set before binding. Exceptions are printed and the view is still returned.
     */
    private fun createLargeVideoView(ad: GMNativeAd): View? {
        val view: View = LayoutInflater.from(WenshuApplication.getContext()).inflate(R.layout.listitem_ad_large_video, null, false)
        try {
            val adHolder = LargeVideoHolder()
            adHolder.title = view.findViewById<View>(R.id.tv_listitem_ad_title) as TextView
            adHolder.desc = view.findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
            adHolder.source = view.findViewById<View>(R.id.tv_listitem_ad_source) as TextView

            adHolder.mediaLayout = view.findViewById<View>(R.id.iv_listitem_video) as FrameLayout
            adHolder.icon = view.findViewById<View>(R.id.iv_listitem_icon) as ImageView
            adHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
            adHolder.button = view.findViewById<View>(R.id.btn_listitem_creative) as Button
            adHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))
            val viewBinder = GMViewBinder.Builder(R.layout.listitem_ad_large_video)
                    .titleId(R.id.tv_listitem_ad_title)
                    .sourceId(R.id.tv_listitem_ad_source)
                    .mediaViewIdId(R.id.iv_listitem_video)
                    .callToActionId(R.id.btn_listitem_creative)
                    .logoLayoutId(R.id.tt_ad_logo)
                    .iconImageId(R.id.iv_listitem_icon)
                    .build()
            adHolder.setBinder(viewBinder)
            view.tag = adHolder
            ad.setVideoListener(DefaultVideoListener())
            bindAdViews(view, adHolder, ad, viewBinder)
        } catch (e: Exception) {
            e.printStackTrace()
            return view
        }
        return view
    }


    /**
     * Starts one SDK request for the configured slot and reports event code 6 first. The callback
     * fills the container from the first returned ad and updates loadState, the ad info and any
     * waiting caller.
     */
    private fun loadAd() {
        // Re-arms the once-only click report for the new ad.
        canLoad = true
        adId = AdConfigManager.getMoneyExpressId()
        unifiedNativeAd = GMUnifiedNativeAd(WenshuApplication.getContext(), adId)
        AdReportManager.reportAdEvent("1", "6", "GROMORE", "", adId, "", "",
                System.currentTimeMillis(), carrier)
        val admobNativeAdOptions = AdmobNativeAdOptions().apply {
            setAdChoicesPlacement(1)
            //设置是否请求多图
            setRequestMultipleImages(true)
            //设置返回广告图时，是否加载到本地再返回
            setReturnUrlsForImageAssets(true)
        }

        // A 40x13 dp logo area at the top right, applied through the GDT slot option.
        val layoutParams = FrameLayout.LayoutParams(BubbleUtils.dp2px(40), BubbleUtils.dp2px(13), Gravity.RIGHT or Gravity.TOP)
        val gmAdSlotGDTOption: GMAdSlotGDTOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams).build()
        // Requests up to 3 ads sized to the screen width by 340, but only the first returned ad is
        // used.
        val nativeAdSlot = GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) //百度自渲染优化代码位设置
                .setGMAdSlotGDTOption(gmAdSlotGDTOption) //优量汇原生模板样式设置
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()) //admob配置参数
                .setAdStyleType(adStyleType)
                .setImageAdSize(UIUtils.getScreenWidth(WenshuApplication.getContext()), 340)
                .setAdCount(3)
                .build()

        //加载原生信息流广告，获取原生信息流对象的列表
        unifiedNativeAd?.loadAd(nativeAdSlot, object : GMNativeAdLoadCallback {
            override fun onAdLoaded(ads: MutableList<GMNativeAd>) {
                LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 3、Gromore  onAdLoaded   isLoadSuccess=$loadState ")
                // An empty result reports event code 1 with the code 999997, returns to idle and
                // tells a waiting caller that the load failed.
                if (ads.isEmpty()) {
                    loadState = 0
                    callback?.loadFail()
                    callback = null
                    AdReportManager.reportAdEvent("1", "1", "GROMORE"
                            , adCode, adId, ecpm, adSource.toString(), System.currentTimeMillis(), carrier, "onAdLoadedEmpty", "999997", "onAdLoadedEmpty")

                    return
                }
                if (ads.size > 0) {
                    // The previous view is cleared so the container holds only the newest ad.
                    container?.run {
                        removeAllViews()
                    }
                    // createAdView returns null for image modes it does not handle, and in that
                    // case nothing is added.
                    createAdView(ads[0])?.let { container?.addView(it) }
                    // State 2 is set even for a template ad that has not rendered yet;
                    // onRenderSuccess or onRenderFail may change it afterwards.
                    loadState = 2
                    lastLoadTime = System.currentTimeMillis()
                    adCode = ads[0].adNetworkRitId
                    ecpm = ads[0].preEcpm
                    adSource = ads[0].adNetworkPlatformId
                    // Success is reported as event code 0 with the first ad's info.
                    AdReportManager.reportAdEvent("1", "0", "GROMORE", adCode, adId, ecpm, adSource.toString(),
                            System.currentTimeMillis(), carrier)
                    // A self-rendered ad has no render step, so a caller waiting since showAd
                    // gets it now.
                    if (!ads[0].isExpressAd) callback?.let { showAd(it, null, turntableKey) }
                }
            }

            // A load failure returns to idle, reports event code 1 with the SDK error and tells a
            // waiting caller that the load failed.
            override fun onAdLoadedFail(adError: AdError) {
                LogUtils.e(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 3、load feed ad error : " + adError.code + ", " + adError.message)
                loadState = 0
                callback?.loadFail()
                callback = null
                AdReportManager.reportAdEvent("1", "1", "GROMORE"
                        , adCode, adId, ecpm, adSource.toString(), System.currentTimeMillis(), carrier, "", adError.code.toString(), adError.message.toString())

            }
        })

    }

    /**
     * Registers a self-rendered ad's views with the SDK and fills them. Click views are the root,
     * each text and icon slot that is present, and the holder's image or media views; the
     * call-to-action button is the only creative view. The root view must be a ViewGroup for the
     * registerView cast to hold.
     */
    private fun bindAdViews(convertView: View, holder: BaseHolder, ad: GMNativeAd, viewBinder: GMViewBinder?) {
        ad.setNativeAdListener(nativeAdListener)
        val clickViews = ArrayList<View>()
        clickViews.add(convertView)
        holder.source?.run { clickViews.add(this) }
        holder.title?.run { clickViews.add(this) }
        holder.desc?.run { clickViews.add(this) }
        holder.icon?.run { clickViews.add(this) }
        // The holder type alone decides which image or media views also count as click targets.
        when (holder) {
            is LargePicHolder -> {
                holder.mainImage?.run {
                    clickViews.add(this)
                }
            }
            is SmallPicHolder -> {
                holder.mainImage?.run {
                    clickViews.add(this)
                }
            }
            is VerticalPicHolder -> {
                holder.mainImage?.run {
                    clickViews.add(this)
                }
            }
            is LargeVideoHolder -> {
                holder.mediaLayout?.run {
                    clickViews.add(this)
                }
            }
            is GroupPicHolder -> {
                holder.mainImage1?.run {
                    clickViews.add(this)
                }
                holder.mainImage2?.run {
                    clickViews.add(this)
                }
                holder.mainImage3?.run {
                    clickViews.add(this)
                }
            }
        }
        //注册可以触发的交互的view
        val creativeViews = ArrayList<View>()
        holder.button?.run { creativeViews.add(this) }
        ad.registerView(convertView as ViewGroup, clickViews, creativeViews, viewBinder)

        holder.title?.run {
            this.text = ad.title
        }
        holder.desc?.run {
            this.text = ad.description
        }
        // An empty source falls back to a fixed label.
        holder.source?.run {
            this.text = if (TextUtils.isEmpty(ad.source)) "广告来源" else ad.source
        }


        // The icon is loaded only when the ad gives a URL.
        holder.icon?.let { iconView ->
            val iconUrl = ad.iconUrl
            iconUrl?.run {
                iconView.let {
                    Glide.with(WenshuApplication.getContext()).load(this).into(it)
                }
            }
        }

        // Button visibility and label follow interactionType: 2, 3 and 4 use actionText with a
        // fixed fallback, 5 always uses a fixed label, and any other value hides the button.
        holder.button?.run {
            when (ad.interactionType) {
                2, 3 -> {
                    this.visibility = View.VISIBLE
                    this.text = if (TextUtils.isEmpty(ad.actionText)) "查看详情" else ad.actionText
                }
                5 -> {
                    this.visibility = View.VISIBLE
                    this.text = "立即拨打"
                }
                4 -> {
                    this.visibility = View.VISIBLE
                    this.text = if (TextUtils.isEmpty(ad.actionText)) "立即下载" else ad.actionText
                }
                else -> {
                    this.visibility = View.GONE
                }
            }
        }

    }
    /**
     * 创建广告的View
     */

    private fun createAdView(ad: GMNativeAd?): View? {
        // Picks the view builder. Template ads go to createExpressView; self-rendered ads are
        // chosen by adImageMode, with 2 small, 3 large, 4 group, 16 vertical, and 5 and 15 video.
        // Any other mode, or a null ad, yields null.
        if (ad == null) {
            return null
        }
        if (ad.isExpressAd) {
            //模板信息流广告展示
            return createExpressView(ad)
        } else {
            if (ad.adImageMode == 2) {
                return createSmallPicView(ad)
            } else if (ad.adImageMode == 3) {
                return createLargePicView(ad)
            } else if (ad.adImageMode == 4) {
                return createGroupPicView(ad)
            } else if (ad.adImageMode == 5) {
                return createLargeVideoView(ad)
            } else if (ad.adImageMode == 16) {
                return createVerticalPicView(ad)
            } else if (ad.adImageMode == 15) {
                return createLargeVideoView(ad)
            }
        }
        return null
    }

    /**
     * True only when a load has succeeded and no caller has taken the ad yet; it does not apply
     * the expiry check that showAd makes.
     */
    val isAdReady: Boolean
        get() = loadState == 2

    /**
     * Sends any pending close event, records the carrier, then decides whether to start a new
     * load. Starting one sets state 1, releases the old ad and container, and loads now or once
     * the SDK config arrives. With state 2 and a fresh load, or a state 1 load started moments
     * ago, the call only updates the carrier.
     */
    fun preload(carrier: String) {
        reportAdClosed()
        this.carrier = carrier
        // The lastLoadTime > 0 test below keeps this expiry from counting before any load has
        // succeeded, and preloadTime > 0 does the same for the in-flight test.
        val isLoadExpired = TimeUtils.isTimeOver(lastLoadTime, 50)
        val isRequestExpired = TimeUtils.isTimeOver(preloadTime, 1)
        LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 1、进入预加载 isLoadSuccess=$loadState isLoadExpired=$isLoadExpired isRequestExpired=$isRequestExpired")

        // A new load starts when idle, when the last load is older than 50 minutes, or when a load
        // has been in flight for more than 1 minute. Otherwise the current state and ad are kept.
        if (loadState == 0 || lastLoadTime > 0 && isLoadExpired || (preloadTime > 0 && isRequestExpired && loadState == 1)) {
            LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 2、执行预加载去了=$loadState")
            // The new request time lets a later preload detect a load that is stuck.
            preloadTime = System.currentTimeMillis()
            loadState = 1
            // release also clears the callback, so a caller waiting on the previous load is
            // dropped without a result.
            release()
            container = FrameLayout(WenshuApplication.getContext())

            // Without SDK config the load is deferred, and configLoad runs it once the SDK calls
            // back.
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd()
            } else {
                GMMediationAdSdk.registerConfigCallback(this)
            }
        }
    }

    /**
     * SDK config-ready hook registered by preload; it starts the deferred load.
     */
    override fun configLoad() {
        loadAd()
    }

    /**
     * The close event is sent only when showing is set and TimeUtils.isOverSeconds(adShowTime,
     * 3) holds. Clearing showing limits it to one event per display.
     */
    fun reportAdClosed() {
        if (TimeUtils.isOverSeconds(adShowTime, 3) && showing) {
            LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流 --> 关闭时调用 carrier->$carrier adShowTime->${TimeUtils.isOverSeconds(adShowTime, 3)} -> showAd->$showing \n adcode->$adCode ecpm->$ecpm")
            showing = false
            // The close event carries the current ad info and a fixed adType of 1.
            val map = HashMap<String, Any>().apply {
                put("adcode", adCode)
                put("ecpm", ecpm)
                put("adSource", adSource)
                put("adType", "1")
                put("adid", adId)
            }
            EventManager.getInstance().trackEvent(map)
        } else {
            LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流 --> 未超过了3秒 或 广告不展示 不上报")
        }

    }

    /**
     * Resets the ad-specific state so a new load starts clean: it empties and drops the container,
     * clears the ad info, destroys the loader, drops the waiting callback and unregisters the
     * config hook. carrier, adId, turntableKey, loadState and the timers are kept.
     */
    fun release() {
        container?.removeAllViews()
        container = null
        adCode = ""
        ecpm = ""
        adSource = 0
        unifiedNativeAd?.destroy()
        callback = null
        GMMediationAdSdk.unregisterConfigCallback(this)
    }

    /**
     * The outcome depends on loadState. While loading, the callback is kept for the load or render
     * outcome. When ready, the container goes to the caller unless the load is over 50 minutes old.
     * In any other state the caller gets loadFail at once.
     */
    fun showAd(callback: ExpressAdCallback?, carrier: String?, turntableKey: String?) {
        // turntableKey is overwritten on every call, with null too.
        this.turntableKey = turntableKey
        if (carrier != null) {
            this.carrier = carrier
        }
        // Expiry is computed before the branch, so a ready but stale ad is refused instead of
        // served.
        val isLoadExpired = TimeUtils.isTimeOver(lastLoadTime, 50)
        when (loadState) {
            // A second showAd during the same load replaces the earlier callback, and the earlier
            // caller then gets no result.
            1 -> {
                // The load or render outcome notifies this stored callback, and clears it
                // afterwards.
                this.callback = callback
                LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 3.9、广告加载中 LoadSuccess = $loadState")
            }
            2 -> {
                // Once the state is decided here, no callback is kept.
                this.callback = null
                if (isLoadExpired) {
                    LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  ")
                    // A stale ad drops to idle so the next preload loads a fresh one.
                    loadState = 0
                    callback?.loadFail()
                } else {//加载成功且未超时，直接展示
                    LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 4、展示广告 LoadSuccess=$loadState isLoadExpired=$isLoadExpired")
                    showing = true
                    adShowTime = System.currentTimeMillis()
                    // Handing out the ad returns the state to 0, so any further showAd fails until
                    // preload loads again.
                    loadState = 0
                    canLoad = true
                    // The caller gets the container built in onAdLoaded; showing and adShowTime,
                    // set above, arm the later close report.
                    callback?.loadSuccess(container)
                }
            }
            else -> {
                // State 0 means nothing is loaded or the ad was already handed out, so the caller
                // fails at once.
                this.callback = null
                LogUtils.i(ExpressLogTag.tag, "gromore应用内储钱罐网赚信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  ")
                loadState = 0
                callback?.loadFail()
            }
        }

    }

}
