/*
 * Keeps one preloaded GroMore native feed ad in a shared singleton and hands it to a caller inside
 * a FrameLayout. preload() resets the previous ad, builds a new container and starts loadAd(),
 * either at once or from configLoad() once the mediation config is ready. onAdLoaded builds a view
 * for the first returned ad, puts it in the container and marks the ad loaded. show() then hands
 * the container over, stores the caller while a request is pending, or reports failure; a stored
 * caller is answered later from the load, render or failure callbacks. loadState goes from 0
 * (idle) to 1 (requesting) to 2 (loaded), and back to 0 once an ad is handed over or fails, which
 * is what lets the next preload() send a request. Each stage is reported through AdReportManager
 * with the current carrier, and reportAdClose() sends one tracking event for an ad that has been
 * showing for over three seconds.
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
import com.seltalia.animlib.AdReportManager
import com.seltalia.money.a.R
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.a.ui.widgets.seekbar.BubbleUtils
import com.seltalia.money.app.utils.LogUtils
import com.seltalia.money.app.utils.TimeUtils
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements the config callback so that a preload() issued before the mediation config is ready
 * can start its request from configLoad() instead.
 */
class InMoneyExpress : GMSettingConfigCallback {
    /**
     * Created fresh by each preload() that sends a request, and dropped by reset(). The built ad
     * view is added here, and this same layout is what loadSuccess and renderSuccess receive and
     * what the dislike handler empties.
     */
    private var container: FrameLayout? = null
    /**
     * Caller that called show() while a request was pending. Each load, render or failure path
     * that answers it sets it back to null afterwards.
     */
    private var callback: ExpressAdCallback? = null

    //load状态
    private var loadState = 0
    /**
     * Set in onAdLoaded and 0 until a load succeeds. show() also reads it, and an ad past the
     * 50-minute check there goes to loadFail instead of being handed over.
     */
    private var lastLoadTime: Long = 0
    /**
     * Stamped when preload() sends a request, so that a request still pending in state 1 for over
     * a minute counts as stale and is sent again.
     */
    private var preloadStartTime: Long = 0
    /**
     * Label sent with every report. preload() sets it, and show() may override it. The value
     * PIGGY_VEDIO also makes the first click send a page-end tracking event.
     */
    private var carrier: String = ""
    /**
     * adcode, ecpm and adSource come from the loaded ad (adNetworkRitId, getPreEcpm(),
     * adNetworkPlatformId). reset() clears them, and they go into every report and into the close
     * event.
     */
    private var adcode: String = ""
    private var ecpm: String = ""
    private var adSource: Int = 0
    /**
     * Passed to setAdStyleType for every request.
     */
    private val adStyle = 1
    /**
     * Loader for the current request; reset() destroys it before loadAd() builds the next one.
     */
    private var nativeAd: GMUnifiedNativeAd? = null
    /**
     * showTime and showing drive reportAdClose(). showing is set when an ad is handed over by
     * show() or accepted in onRenderSuccess, and it is cleared once the close event is sent.
     */
    private var showTime: Long = 0
    private var showing = false
    /**
     * Gates the extra click report. It is true after loadAd() and after each hand-over in show(),
     * and false after the first click, so later clicks send only the plain click report.
     */
    private var ready = true
    /**
     * Placement id read from AdConfigManager on every loadAd(), so a changed config value is used
     * from the next request on.
     */
    private var adId = ""
    /**
     * Stored on every show(). It is sent with the page-end event and passed again in the deferred
     * show() from onAdLoaded.
     */
    private var turntableKey: String? = ""

    companion object {
        /**
         * A lazy delegate in SYNCHRONIZED mode builds the shared instance once, even when several
         * threads reach it first at the same time.
         */
        val instance: InMoneyExpress by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            InMoneyExpress()
        }
    }


    /**
     * Builds the holder view for a template ad and wires the dislike, click, show, render and
     * video callbacks, then calls render(). The ad's own view goes into the holder only when
     * onRenderSuccess fires. If wiring throws, the exception is printed and the inflated view is
     * still returned.
     */
    private fun createExpressView(ad: GMNativeAd): View {
        val view = LayoutInflater.from(WenshuApplication.getContext())
            .inflate(R.layout.listitem_ad_native_express, null, false)
        try {

            val viewHolder = ExpressHolder()
            viewHolder.container = view
                .findViewById<View>(R.id.iv_listitem_express) as FrameLayout
            view.tag = viewHolder

            // The dislike dialog needs an activity, so it is wired only when AppManager reports a
            // current one.
            if (ad.hasDislike() && AppManager.getAppManager().currentActivity() != null) {
                ad.setDislikeCallback(AppManager.getAppManager().currentActivity(),
                    object : GMDislikeCallback {
                        override fun onShow() {

                        }

                        override fun onSelected(position: Int, value: String?) {
                            // Picking a dislike reason empties the shared container, not the
                            // holder, so the ad disappears from wherever that container is
                            // attached.
                            if (container != null) {
                                container!!.removeAllViews()
                            }
                        }

                        override fun onCancel() {

                        }

                        override fun onRefuse() {

                        }

                    })
            }


            ad.setNativeAdListener(object : GMNativeExpressAdListener {
                override fun onAdClick() {
                    // Every click sends report type 2. Type 4 below is sent only for the first
                    // click after a load or a hand-over.
                    AdReportManager.reportAdEvent(
                        "1", "2", "GROMORE",
                        adcode, adId, ecpm, adSource.toString(),
                        System.currentTimeMillis(), carrier
                    )
                    if (ready) {
                        AdReportManager.reportAdEvent(
                            "1", "4", "GROMORE",
                            adcode, adId, ecpm, adSource.toString(),
                            System.currentTimeMillis(), carrier
                        )
                        // For this carrier, the first click also ends page tracking on the current
                        // activity, tagged PIGGY_DOWNLOAD, with the turntable key or an empty
                        // string.
                        if (carrier == "PIGGY_VEDIO") {
                            val map: HashMap<String, Any> = HashMap()
                            map["carrierType"] = "PIGGY_DOWNLOAD"
                            map["turntableKey"] = turntableKey ?: ""
                            EventManager.getInstance().trackPageEnd(AppManager.getAppManager().currentActivity(), map)
                        }
                        ready = false
                    }
                }

                override fun onAdShow() {
                    // Report type 3 for each show callback the SDK delivers for the template ad.
                    AdReportManager.reportAdEvent(
                        "1", "3", "GROMORE",
                        adcode, adId, ecpm, adSource.toString(),
                        System.currentTimeMillis(), carrier
                    )
                }

                override fun onRenderFail(view: View, msg: String, code: Int) {
                    // Returns to idle so the next preload() requests a new ad instead of keeping a
                    // failed one. A caller waiting since show() gets loadFail.
                    loadState = 0
                    callback?.loadFail()
                    callback = null

                    LogUtils.d(
                        ExpressTag.tag,
                        "gromore应用内网赚信息流--> 3、onRewardVideoLoadFail onError $code$msg"
                    )
                    // The failure report, type 7, carries the render error code and message so
                    // that it can be told apart from video errors of the same type.
                    AdReportManager.reportAdEvent(
                        "1", "7", "GROMORE",
                        adcode, adId, ecpm, adSource.toString(),
                        System.currentTimeMillis(), carrier, "onRenderFail", code.toString(), msg
                    )
                }

                // Sizes the rendered template view into the holder, then answers a caller left
                // waiting by show().
                override fun onRenderSuccess(width: Float, height: Float) {
                    if (viewHolder.container != null) {
                        val express = ad.expressView
                        var expressWidth = ViewGroup.LayoutParams.MATCH_PARENT
                        var expressHeight = ViewGroup.LayoutParams.MATCH_PARENT
                        // Unless the SDK reports a width of MATCH_PARENT and a height of
                        // WRAP_CONTENT, the view takes the screen width and a height scaled by the
                        // reported ratio. For width 640 and height 360 on a 1080 px screen, 1080 *
                        // 360 / 640 = 607.5, which truncates to 607.
                        if (width != ViewGroup.LayoutParams.MATCH_PARENT.toFloat() || height != ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()) {
                            val screenWidth =
                                UIUtils.getScreenWidth(WenshuApplication.getContext())
                            expressWidth = screenWidth
                            expressHeight = (screenWidth * height / width).toInt()
                        }
                        // The view is added only while it has no parent, because adding a view
                        // that already has one throws. A repeated render leaves the first
                        // placement as it is.
                        if (express != null && express.parent == null) {
                            val layoutParams =
                                FrameLayout.LayoutParams(expressWidth, expressHeight)
                            viewHolder.container!!.removeAllViews()
                            viewHolder.container!!.addView(express, layoutParams)
                        }
                    }
                    //未创建则代表广告不能进行展示
                    callback?.let {
                        // If the caller accepts the container, the ad counts as shown: the state
                        // returns to idle so the next preload() requests again, and showTime
                        // starts the three-second close check. If it declines, loadState is left
                        // as it is here.
                        if (it.renderSuccess(container)) {
                            adcode = ad.adNetworkRitId
                            ecpm = ad.getPreEcpm()
                            adSource = ad.adNetworkPlatformId
                            LogUtils.d(
                                ExpressTag.tag,
                                "gromore应用内网赚信息流 onRenderSuccess -> showAd->$showing \n adcode->$adcode ecpm->$ecpm"
                            )
                            loadState = 0
                            showing = true
                            showTime = System.currentTimeMillis()
                        }
                    }
                    // Cleared whether or not the caller accepted, so a later render cannot answer
                    // it again.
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

                override fun onVideoCompleted() {

                }

                // Video errors on a template ad send report type 7 with the SDK code and message.
                // They change neither loadState nor the waiting caller.
                override fun onVideoError(adError: AdError) {
                    AdReportManager.reportAdEvent(
                        "1", "7", "GROMORE",
                        adcode, adId, ecpm, adSource.toString(),
                        System.currentTimeMillis(), carrier, "onVideoError", adError.code.toString(), adError.message
                    )
                }
            })
            // Starts rendering. The outcome arrives through onRenderSuccess or onRenderFail above.
            ad.render()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return view
    }


    /**
     * Self-rendered layout with three images. The binder maps only the first image as the main
     * image, and Glide fills all three views from the image list.
     */
    private fun createGroupPicView(ad: GMNativeAd): View {
        val view = LayoutInflater
            .from(WenshuApplication.getContext())
            .inflate(R.layout.listitem_ad_group_pic, null, false)

        val viewHolder = GroupPicHolder()
        viewHolder.titleView = view
            .findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        viewHolder.sourceView = view
            .findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        viewHolder.descView = view
            .findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        viewHolder.imageView1 = view
            .findViewById<View>(R.id.iv_listitem_image1) as ImageView
        viewHolder.imageView2 = view
            .findViewById<View>(R.id.iv_listitem_image2) as ImageView
        viewHolder.imageView3 = view
            .findViewById<View>(R.id.iv_listitem_image3) as ImageView
        viewHolder.iconView = view
            .findViewById<View>(R.id.iv_listitem_icon) as ImageView
        viewHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        viewHolder.ctaButton = view
            .findViewById<View>(R.id.btn_listitem_creative) as Button
        viewHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))
        val groupPicViewBinder = GMViewBinder.Builder(R.layout.listitem_ad_group_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image1)
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
            .build()
        viewHolder.setBinder(groupPicViewBinder)
        view.tag = viewHolder

        bindViews(view, viewHolder, ad, groupPicViewBinder)

        val imageList = ad.imageList

        // Images are loaded only when the list has at least three entries; with fewer, the three
        // views keep whatever the layout inflated. A null entry skips only its own view.
        if (imageList != null && imageList.size >= 3) {
            val imgUrl1 = imageList[0]
            val imgUrl2 = imageList[1]
            val imgUrl3 = imageList[2]

            imgUrl1?.let {
                viewHolder.imageView1?.let { it1 ->
                    Glide.with(WenshuApplication.getContext()).load(it)
                        .into(it1)
                }
            }
            imgUrl2?.let {
                viewHolder.imageView2?.let { it1 ->
                    Glide.with(WenshuApplication.getContext()).load(it)
                        .into(it1)
                }
            }
            imgUrl3?.let {
                viewHolder.imageView3?.let { it1 ->
                    Glide.with(WenshuApplication.getContext()).load(it)
                        .into(it1)
                }
            }

        }
        return view
    }

    /**
     * Single large image layout. bindViews registers the views and fills the text, and then the
     * main image is loaded from imageUrl.
     */
    private fun createLargePicView(ad: GMNativeAd): View {
        val view = LayoutInflater.from(WenshuApplication.getContext())
            .inflate(R.layout.listitem_ad_large_pic, null, false)
        val viewHolder = LargePicHolder()
        viewHolder.titleView = view
            .findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        viewHolder.descView = view
            .findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        viewHolder.sourceView = view
            .findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        viewHolder.imageView = view
            .findViewById<View>(R.id.iv_listitem_image) as ImageView
        viewHolder.iconView = view
            .findViewById<View>(R.id.iv_listitem_icon) as ImageView
        viewHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        viewHolder.ctaButton = view
            .findViewById<View>(R.id.btn_listitem_creative) as Button
        viewHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))

        val largeViewBinder = GMViewBinder.Builder(R.layout.listitem_ad_large_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image)
            .callToActionId(R.id.btn_listitem_creative)
            .logoLayoutId(R.id.tt_ad_logo)
            .iconImageId(R.id.iv_listitem_icon)
            .build()
        viewHolder.setBinder(largeViewBinder)
        view.tag = viewHolder
        bindViews(view, viewHolder, ad, largeViewBinder)

        if (ad.imageUrl != null) {
            viewHolder.imageView?.let {
                Glide.with(WenshuApplication.getContext()).load(ad.imageUrl)
                    .into(it)
            }
        }
        return view
    }

    /**
     * Small image variant with the same steps as the large one, but on its own layout.
     */
    private fun createSmallPicView(ad: GMNativeAd): View {
        val view = LayoutInflater.from(WenshuApplication.getContext())
            .inflate(R.layout.listitem_ad_small_pic, null, false)
        val viewHolder = SmallPicHolder()
        viewHolder.titleView = view
            .findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        viewHolder.sourceView = view
            .findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        viewHolder.descView = view
            .findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        viewHolder.imageView = view
            .findViewById<View>(R.id.iv_listitem_image) as ImageView
        viewHolder.iconView = view
            .findViewById<View>(R.id.iv_listitem_icon) as ImageView
        viewHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        viewHolder.ctaButton = view
            .findViewById<View>(R.id.btn_listitem_creative) as Button


        val smallPicViewBinder = GMViewBinder.Builder(R.layout.listitem_ad_small_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .sourceId(R.id.tv_listitem_ad_source)
            .mainImageId(R.id.iv_listitem_image)
            .logoLayoutId(R.id.tt_ad_logo)
            .callToActionId(R.id.btn_listitem_creative)
            .iconImageId(R.id.iv_listitem_icon)
            .build()
        viewHolder.setBinder(smallPicViewBinder)
        view.tag = viewHolder
        bindViews(view, viewHolder, ad, smallPicViewBinder)
        if (ad.imageUrl != null) {
            viewHolder.imageView?.let {
                Glide.with(WenshuApplication.getContext()).load(ad.imageUrl)
                    .into(it)
            }
        }
        return view
    }

    /**
     * 图片广告
     */
    private fun createVerticalPicView(ad: GMNativeAd): View {
        val view = LayoutInflater.from(WenshuApplication.getContext())
            .inflate(R.layout.listitem_ad_vertical_pic, null, false)
        val viewHolder = VerticalPicHolder()
        viewHolder.titleView = view
            .findViewById<View>(R.id.tv_listitem_ad_title) as TextView
        viewHolder.sourceView = view
            .findViewById<View>(R.id.tv_listitem_ad_source) as TextView
        viewHolder.descView = view
            .findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
        viewHolder.imageView = view
            .findViewById(R.id.iv_listitem_image)
        viewHolder.iconView = view
            .findViewById<View>(R.id.iv_listitem_icon) as ImageView
        viewHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
        viewHolder.ctaButton = view
            .findViewById<View>(R.id.btn_listitem_creative) as Button
        viewHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))
        val verticalViewBinder = GMViewBinder.Builder(R.layout.listitem_ad_vertical_pic)
            .titleId(R.id.tv_listitem_ad_title)
            .mainImageId(R.id.iv_listitem_image)
            .iconImageId(R.id.iv_listitem_icon)
            .callToActionId(R.id.btn_listitem_creative)
            .sourceId(R.id.tv_listitem_ad_source)
            .logoLayoutId(R.id.tt_ad_logo)
            .build()
        viewHolder.setBinder(verticalViewBinder)
        view.tag = viewHolder

        bindViews(view, viewHolder, ad, verticalViewBinder)
        if (ad.imageUrl != null) {
            viewHolder.imageView?.let {
                Glide.with(WenshuApplication.getContext()).load(ad.imageUrl)
                    .into(it)
            }
        }
        return view
    }

    /**
     * Video layout used for image modes 5 and 15. The media container is bound through
     * mediaViewIdId, so the SDK places the video there. If anything throws, the exception is
     * printed and the inflated view is still returned.
     */
    private fun createVideoView(ad: GMNativeAd): View {
        val view = LayoutInflater
            .from(WenshuApplication.getContext())
            .inflate(R.layout.listitem_ad_large_video, null, false)
        try {
            val viewHolder = VideoHolder()
            viewHolder.titleView = view
                .findViewById<View>(R.id.tv_listitem_ad_title) as TextView
            viewHolder.descView = view
                .findViewById<View>(R.id.tv_listitem_ad_desc) as TextView
            viewHolder.sourceView = view
                .findViewById<View>(R.id.tv_listitem_ad_source) as TextView
            viewHolder.mediaContainer = view
                .findViewById<View>(R.id.iv_listitem_video) as FrameLayout
            viewHolder.iconView = view
                .findViewById<View>(R.id.iv_listitem_icon) as ImageView
            viewHolder.setDislikeView(view.findViewById<View>(R.id.iv_listitem_dislike) as ImageView)
            viewHolder.ctaButton = view
                .findViewById<View>(R.id.btn_listitem_creative) as Button
            viewHolder.setLogoLayout(view.findViewById(R.id.tt_ad_logo))

            val videoViewBinder = GMViewBinder.Builder(R.layout.listitem_ad_large_video)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .mediaViewIdId(R.id.iv_listitem_video)
                .callToActionId(R.id.btn_listitem_creative)
                .logoLayoutId(R.id.tt_ad_logo)
                .iconImageId(R.id.iv_listitem_icon)
                .build()
            viewHolder.setBinder(videoViewBinder)
            view.tag = viewHolder
            //视频播放监听
            ad.setVideoListener(object : GMVideoListener {
                override fun onVideoStart() {
                }

                override fun onVideoPause() {
                }

                override fun onVideoResume() {
                }

                override fun onVideoCompleted() {
                }

                override fun onVideoError(adError: AdError) {
                }
            })
            // Binding happens inside the try after the listener is set, so a failure here still
            // returns the inflated view.
            bindViews(view, viewHolder, ad, videoViewBinder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }


    /**
     * Shared by all self-rendered layouts. It registers the views with the SDK and then fills the
     * title, description, source, icon and action button.
     */
    private fun bindViews(
        view: View,
        adHolder: AdHolder,
        ad: GMNativeAd,
        binder: GMViewBinder
    ) {
        // Self-rendered ads get this listener, which only logs clicks. Clicks and shows on these
        // ads therefore send no AdReportManager event.
        ad.setNativeAdListener(nativeListener)
        val creativeViews: MutableList<View> = ArrayList<View>()
        // creativeViews starts with the root and then collects whichever holder views exist.
        // clickViews holds only the action button.
        creativeViews.add(view)

        if (adHolder.sourceView != null) creativeViews.add(adHolder.sourceView!!)
        if (adHolder.titleView != null) creativeViews.add(adHolder.titleView!!)
        if (adHolder.descView != null) creativeViews.add(adHolder.descView!!)
        if (adHolder.iconView != null) creativeViews.add(adHolder.iconView!!)

        // Only the fields of the holder's runtime subclass are added. Group ads add up to three
        // image views, video ads add the media container, and the other types add one image.
        if (adHolder is LargePicHolder) {
            if (adHolder.imageView != null) creativeViews.add(adHolder.imageView!!)
        } else if (adHolder is SmallPicHolder) {
            if (adHolder.imageView != null) creativeViews.add(adHolder.imageView!!)
        } else if (adHolder is VerticalPicHolder) {
            if (adHolder.imageView != null) creativeViews.add(adHolder.imageView!!)
        } else if (adHolder is VideoHolder) {
            if (adHolder.mediaContainer != null) creativeViews.add(adHolder.mediaContainer!!)
        } else if (adHolder is GroupPicHolder) {
            if (adHolder.imageView1 != null) creativeViews.add(adHolder.imageView1!!)
            if (adHolder.imageView2 != null) creativeViews.add(adHolder.imageView2!!)
            if (adHolder.imageView3 != null) creativeViews.add(adHolder.imageView3!!)
        }

        val clickViews: MutableList<View> = ArrayList()
        if (adHolder.ctaButton != null) clickViews.add(adHolder.ctaButton!!)

        // The root must be a ViewGroup; any other root throws ClassCastException here.
        ad.registerView(view as ViewGroup, creativeViews, clickViews, binder)

        if (adHolder.titleView != null) adHolder.titleView!!.text = ad.title
        if (adHolder.descView != null) adHolder.descView!!.text = ad.description
        // A null or empty source falls back to a fixed label.
        if (adHolder.sourceView != null) adHolder.sourceView!!.text =
            if (TextUtils.isEmpty(ad.source)) "广告来源" else ad.source

        val imgUrl = ad.iconUrl
        if (imgUrl != null && adHolder.iconView != null) {
            Glide.with(WenshuApplication.getContext()).load(imgUrl)
                .into(adHolder.iconView!!)
        }

        val buttonView = adHolder.ctaButton
        // interactionType picks the button. Types 4, 2 and 3 use actionText with a fixed fallback
        // label, type 5 always uses a fixed label, and any other value hides the button.
        when (ad.interactionType) {
            4 -> {
                buttonView?.visibility = View.VISIBLE
                buttonView?.text =
                    if (TextUtils.isEmpty(ad.actionText)) "立即下载" else ad.actionText
            }
            5 -> {
                buttonView?.visibility = View.VISIBLE
                buttonView?.text = "立即拨打"
            }
            2,
            3 -> {
                buttonView?.visibility = View.VISIBLE
                buttonView?.text =
                    if (TextUtils.isEmpty(ad.actionText)) "查看详情" else ad.actionText
            }
            else -> {
                //不可交互
                buttonView?.visibility = View.GONE
            }
        }
    }

    /**
     * A property initializer, so it is built with the instance, before any create method can use
     * it in bindViews.
     */
    private val nativeListener: GMNativeAdListener = object : GMNativeAdListener {
        override fun onAdClick() {
            LogUtils.e("mTTNativeAdListener", "有点击事件1")
        }

        override fun onAdShow() {
        }
    }

    /**
     * Holds the views common to all self-rendered layouts. Subclasses add the image or media views
     * that bindViews registers by type.
     */
    private open class AdHolder {
        internal var titleView: TextView? = null
        internal var sourceView: TextView? = null
        internal var descView: TextView? = null
        internal var iconView: ImageView? = null
        internal var ctaButton: Button? = null
        fun setLogoLayout(adLogoViewContainer: RelativeLayout?) {
        }

        fun setBinder(binder: GMViewBinder?) {}
        fun setDislikeView(dislikeView: ImageView?) {}
    }

    private class GroupPicHolder : AdHolder() {
        internal var imageView1: ImageView? = null
        internal var imageView2: ImageView? = null
        internal var imageView3: ImageView? = null

    }


    private class VerticalPicHolder : AdHolder() {
        internal var imageView: ImageView? = null
    }

    private class VideoHolder : AdHolder() {
        internal var mediaContainer: FrameLayout? = null
    }


    private class LargePicHolder : AdHolder() {
        internal var imageView: ImageView? = null

    }

    private class SmallPicHolder : AdHolder() {
        internal var imageView: ImageView? = null
    }

    /**
     * Template ads only need the frame that their rendered view goes into.
     */
    private class ExpressHolder {
        internal var container: FrameLayout? = null
    }

    /**
     * Builds a new loader and sends one request. It is called from preload() directly, or from
     * configLoad() once the mediation config is ready.
     */
    private fun loadAd() {
        // Re-arms the one-time click report for the new ad.
        ready = true
        adId = AdConfigManager.getMoneyExpressId()
        nativeAd = GMUnifiedNativeAd(
            WenshuApplication.getContext(),
            adId
        )
        // Request report type 6 is sent before loading, with empty ad code, ecpm and source
        // fields.
        AdReportManager.reportAdEvent(
            "1", "6", "GROMORE",
            "", adId, "", "",
            System.currentTimeMillis(), carrier
        )
        val admobNativeAdOptions = AdmobNativeAdOptions()
            .setAdChoicesPlacement(1)
            .setRequestMultipleImages(true)
        admobNativeAdOptions.setReturnUrlsForImageAssets(true)

        // The GDT logo is 40 x 13 dp in the top-right corner of the ad.
        val layoutParams =
            FrameLayout.LayoutParams(
                BubbleUtils.dp2px(40), BubbleUtils.dp2px(13),
                Gravity.RIGHT or Gravity.TOP
            )
        val gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption()
            .setNativeAdLogoParams(layoutParams)
        val slotBuilder = GMAdSlotNative.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(gdtOption.build())
            .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
            .setAdStyleType(adStyle)

        // Up to three ads are requested with an image size of screen width by 340. onAdLoaded uses
        // only the first one.
        val adSlot = slotBuilder
            .setImageAdSize(UIUtils.getScreenWidth(WenshuApplication.getContext()), 340)
            .setAdCount(3)
            .build()

        nativeAd?.loadAd(adSlot, object : GMNativeAdLoadCallback {
            override fun onAdLoaded(ads: MutableList<GMNativeAd>) {
                LogUtils.d(
                    ExpressTag.tag,
                    "gromore应用内网赚信息流--> 3、Gromore  onAdLoaded   isLoadSuccess=$loadState "
                )
                // An empty result is handled like a failure, with report type 1 and a fixed code.
                if (ads.isEmpty()) {
                    //拉取结果为空
                    loadState = 0
                    callback?.loadFail()
                    callback = null
                    AdReportManager.reportAdEvent(
                        "1", "1", "GROMORE",
                        adcode, adId, ecpm, adSource.toString(),
                        System.currentTimeMillis(), carrier, "onAdLoadedEmpty", "999997", "onAdLoadedEmpty"
                    )
                } else {
                    if (ads.size > 0) {
                        AdReportManager.reportRequest("1", 1, "", "")
                        // The previous view is removed first, so the container holds one ad. If
                        // createAdView returns null for an unhandled image mode, the container
                        // stays empty but the state still becomes loaded.
                        container?.removeAllViews()
                        createAdView(
                            ads[0]
                        )?.let { container?.addView(it) }
                        // Marking the ad loaded and stamping lastLoadTime starts the 50-minute
                        // window that preload() and show() check.
                        loadState = 2
                        lastLoadTime = System.currentTimeMillis()
                        val ad = ads[0]
                        adcode = ad.adNetworkRitId
                        ecpm = ad.getPreEcpm()
                        adSource = ad.adNetworkPlatformId
                        AdReportManager.reportAdEvent(
                            "1", "0", "GROMORE",
                            adcode, adId, ecpm, adSource.toString(),
                            System.currentTimeMillis(), carrier
                        )
                        // A self-rendered ad has no render step, so a caller waiting since show()
                        // gets it now.
                        if (!ad.isExpressAd) callback?.let { show(it, null, turntableKey) }
                    }
                }
            }

            override fun onAdLoadedFail(adError: AdError) {
                // reportRequest gets 0 plus the error code and message here, against 1 with empty
                // strings on success.
                AdReportManager.reportRequest("1", 0, adError.code.toString(), adError.message)
                LogUtils.e(
                    ExpressTag.tag,
                    "gromore应用内网赚信息流--> 3、load feed ad error : " + adError.code + ", " + adError.message
                )
                // Back to idle so the next preload() retries. A caller waiting since show() gets
                // loadFail.
                loadState = 0
                callback?.loadFail()
                callback = null
                AdReportManager.reportAdEvent(
                    "1", "1", "GROMORE",
                    adcode, adId, ecpm, adSource.toString(),
                    System.currentTimeMillis(), carrier, "", adError.code.toString(), adError.message.toString()
                )
            }

        })
    }


    /**
     * Template ads are matched first, whatever their image mode. The null branch comes second so
     * the later branches can read ad without a null check. Self-rendered ads pick a layout by
     * adImageMode: modes 5 and 15 both use the video layout, and any other mode yields null.
     */
    private fun createAdView(ad: GMNativeAd?): View? {
        return when {
            ad != null && ad.isExpressAd -> {
                createExpressView(ad)
            }
            ad == null -> {
                null
            }
            ad.adImageMode == 2 -> {
                createSmallPicView(ad)
            }
            ad.adImageMode == 3 -> {
                createLargePicView(ad)
            }
            ad.adImageMode == 4 -> {
                createGroupPicView(ad)
            }
            ad.adImageMode == 5 -> {
                createVideoView(ad)
            }
            ad.adImageMode == 16 -> {
                createVerticalPicView(ad)
            }
            ad.adImageMode == 15 -> {
                createVideoView(ad)
            }
            else -> {
                null
            }
        }


    }

    /**
     * Reports the close of any ad still marked showing, then decides whether a new request is
     * needed.
     */
    fun preload(carrier: String) {
        // Runs before reset() so that the close event still carries the previous ad's code and
        // ecpm.
        reportAdClose()
        this.carrier = carrier
        //预加载超过50分钟
        val isLoadExpired = TimeUtils.isTimeOver(lastLoadTime, 50)
        //据上次预加载超过1分钟
        val isRequestExpired = TimeUtils.isTimeOver(preloadStartTime, 1)
        LogUtils.d(
            ExpressTag.tag,
            "gromore应用内网赚信息流--> 1、进入预加载 isLoadSuccess=$loadState isLoadExpired=$isLoadExpired isRequestExpired=$isRequestExpired"
        )
        // Reloads when idle, when lastLoadTime is set and more than 50 minutes old, or when a
        // request has been pending for over a minute since the last preload. Otherwise a pending
        // or loaded ad is kept and nothing is requested.
        if (0 == loadState || lastLoadTime > 0 && isLoadExpired || (preloadStartTime > 0 && isRequestExpired && loadState == 1)) {
            LogUtils.d(
                ExpressTag.tag,
                "gromore应用内网赚信息流--> 2、执行预加载去了=$loadState"
            )
            // Stamped before the request, so that a request still pending can be judged stale
            // after a minute.
            preloadStartTime = System.currentTimeMillis()
            loadState = 1
            // Destroys the previous loader, drops any caller still waiting from show() and
            // unregisters the config callback, so an older registration cannot start a second
            // request.
            reset()
            container = FrameLayout(WenshuApplication.getContext())
            // If the mediation config is not ready yet, the request starts from configLoad()
            // instead.
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd()
            } else {
                GMMediationAdSdk.registerConfigCallback(this)
            }

        }
    }


    /**
     * Called by the SDK once the config has loaded, after preload() registered this object.
     */
    override fun configLoad() {
        loadAd()
    }


    /**
     * Sends the close event only when showing is set and showTime is more than three seconds old.
     * Clearing showing makes the event fire once per shown ad.
     */
    fun reportAdClose() {
        //广告展示超过3秒 且 showAd为true则上报
        val adShowTime = TimeUtils.isOverSeconds(showTime, 3)
        if (adShowTime && showing) {
            LogUtils.d(
                ExpressTag.tag,
                "gromore应用内网赚信息流 --> 关闭时调用 carrier->$carrier adShowTime->${TimeUtils.isOverSeconds(showTime, 3)} -> showAd->$showing \n adcode->$adcode ecpm->$ecpm"
            )
            showing = false
            val map: HashMap<String, Any> = HashMap()
            map["adcode"] = adcode
            map["ecpm"] = ecpm
            map["adSource"] = adSource
            map["adType"] = "1"
            map["adid"] = adId
            // The event carries the ad's code, ecpm, platform id and placement id, with adType
            // fixed at 1.
            EventManager.getInstance().trackEvent(map)

        } else {
            LogUtils.d(
                ExpressTag.tag,
                "gromore应用内网赚信息流 --> 未超过了3秒 或 广告不展示 不上报"
            )
        }
    }

    /**
     * Clears everything tied to the current ad so the next request starts empty. lastLoadTime,
     * preloadStartTime, loadState, showing and ready are left unchanged.
     */
    fun reset() {
        container?.removeAllViews()
        container = null
        adcode = ""
        ecpm = ""
        adSource = 0
        nativeAd?.destroy()
        callback = null
        GMMediationAdSdk.unregisterConfigCallback(this)
    }

    /**
     * Answers a caller according to the current state. onAdLoaded also calls it for a
     * self-rendered ad, with carrierType null; at that point loadState is 2 and lastLoadTime is
     * fresh, so the call lands in the hand-over branch.
     */
    fun show(adCallback: ExpressAdCallback?, carrierType: String?, turntableKey: String?) {
        this.turntableKey = turntableKey
        carrierType?.let {
            carrier = it
        }
        val isLoadExpired = TimeUtils.isTimeOver(lastLoadTime, 50)
        when {
            // Still loading: the callback is kept so the load or render outcome can reach it
            // later.
            loadState == 1 -> {
                callback = adCallback
                LogUtils.d(
                    ExpressTag.tag,
                    "gromore应用内网赚信息流--> 3.9、广告加载中 LoadSuccess = ${loadState}"
                )
            }
            // A loaded ad is handed over only if the 50-minute check on lastLoadTime has not
            // passed.
            loadState == 2 && !isLoadExpired -> {
                // Once the ad is handed over directly, no pending callback should be answered by a
                // later load or render.
                callback = null
                LogUtils.d(
                    ExpressTag.tag,
                    "gromore应用内网赚信息流--> 4、展示广告 LoadSuccess=$loadState isLoadExpired=$isLoadExpired"
                )
                showing = true
                showTime = System.currentTimeMillis()
                // Idle again so the next preload() requests a replacement. The container stays in
                // place until that preload() resets it.
                loadState = 0
                ready = true
                adCallback?.loadSuccess(container)
            }
            else -> {
                callback = null
                LogUtils.d(
                    ExpressTag.tag,
                    "gromore应用内网赚信息流--> 5、展示广告时失败了，广告可能超时45分钟  onError  "
                )
                // Reached when idle, or when a loaded ad is past the 50-minute check. Going idle
                // lets the next preload() reload.
                loadState = 0
                adCallback?.loadFail()
            }
        }

    }


}
