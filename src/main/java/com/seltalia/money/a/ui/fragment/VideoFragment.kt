/*
 * Hosts the short-video feed screen: it embeds the video SDK's draw widget, runs a watch-time
 * countdown that unlocks a double-coin reward, and drives a separate timed red-box reward.
 * Playback callbacks from the widget pause or resume the countdown view, using a short list of
 * already-watched video IDs so replays do not count. Server messages arrive through the
 * VideoCallback methods: onUserTaskMsg writes global config and starts the red-box timer, and
 * onMainVideoMsg sets the countdown length and reward amount. Clicks on either reward open a
 * rewarded ad, with a fallback loader, and then AwardActivity. The fragment forwards hide, show,
 * pause and resume to the embedded video fragment.
 */
package com.seltalia.money.a.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import cc.task.AppConfig
import cc.task.BaseFragment
import cc.task.ClickUtils
import cc.task.ExposureTracker
import cc.task.HomePresenter
import cc.task.LoadingManager
import cc.task.VideoCallback
import com.bytedance.sdk.dp.DPPageState
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.hjq.toast.ToastUtils
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.money.app.manager.DPSdkManager
import com.seltalia.money.app.manager.PreferencesHolder
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.MainVideoMsgBean
import com.seltalia.money.a.mvp.model.UserTaskMsgBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.WxLoginActivity
import com.seltalia.money.a.ui.widgets.CountDownVideoView
import com.seltalia.money.a.ui.widgets.DialogListener
import com.seltalia.money.a.ui.widgets.DialogUtils
import com.seltalia.money.a.ui.widgets.countdowntimer.CountDownTimerSupport
import com.seltalia.money.a.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.seltalia.money.a.ui.widgets.seekbar.BubbleUtils
import com.seltalia.money.app.utils.LogUtils
import com.seltalia.money.app.utils.TimeUtils
import kotlinx.android.synthetic.main.fragment_main_first.*

class VideoFragment : BaseFragment(), View.OnClickListener, VideoCallback {
    // Latest task message from onUserTaskMsg. It is read there for the newcomer coin and the
    // share-read coin.
    private var userTaskMsg: UserTaskMsgBean? = null
    // Coin amount for the countdown reward, set by onMainVideoMsg. It is passed both to the
    // rewarded ad and to AwardActivity as "main_cur_coin".
    private var videoDoubleCoin = 0
    // Built once in initDrawWidget. showDrawFragment takes its fragment from this widget, so the
    // widget must exist first.
    private var drawWidget: IDPWidget? = null
    // The widget's fragment, captured on the first showDrawFragment call. Pause, resume, hidden
    // and visibility-hint changes are forwarded to it by hand.
    private var drawFragment: Fragment? = null
    // True from the moment the countdown finishes until the user taps it to claim. While set,
    // handleVideoPlayback will not resume the countdown and onMainVideoMsg will not restart it.
    private var rewardPending = false
    // Current looping shake animation on the red box. It is replaced or stopped only on the main
    // thread through delayed posts.
    private var tadaAnimation: YoYo.YoYoString? = null
    // Per-second timer for the red box. cancelRedboxTimer stops it and drops it, so at most one is
    // live at a time.
    private var redboxTimer: CountDownTimerSupport? = null
    // Coin amount for the red-box reward, taken from the blessing message in onUserTaskMsg.
    private var blessingDoubleCoin = 0
    // Supplied from outside through setRedboxHelper. It is used only in onResume to show the
    // one-time guide.
    private var redboxHelper: ExposureTracker? = null
    // Set from outside. Together with the bound-user and guide flags, it decides whether onResume
    // shows the guide.
    private var needsRedbox = false
    private val homePresenter by lazy { HomePresenter() }
    private val userManager by lazy { UserManager.getInstance() }
    // Cap on the watched-ID list. Reaching it trims the list, as recordVideoId shows.
    private val maxVideoIds = 12
    private val videoIdList by lazy { arrayListOf<String>() }
    // Server switch from onMainVideoMsg. When false, the countdown is stopped, clicks on it are
    // ignored, and its animation is not started or stopped on resume or pause.
    private var createRewardEnabled = true
    // Stays true until the first onDPVideoPlay. That first play starts the countdown; later plays
    // only pause or resume it.
    private var firstPlay = true
    // Makes the tips view appear only on the first countdown finish in this fragment's lifetime.
    private var tipsPending = true

    /**
     * 记录已观看短视频
     */
    private fun recordVideoId(id: String) {
        // Trimming drops the ten oldest IDs at once. For example, when 12 IDs are stored, the
        // first 10 are removed, leaving 2, and the new ID brings the list to 3.
        if (videoIdList.size >= maxVideoIds) {
            videoIdList.subList(0, 10).clear()
        }
        // An ID is stored only once, so repeated completions of the same video do not fill the
        // list.
        if (!videoIdList.contains(id)) {
            videoIdList.add(id)
        }
    }

    /**
     * 取消红包定时器
     */
    private fun cancelRedboxTimer() {
        // The timer is stopped before its listener is cleared, so no tick or finish arrives after
        // cancellation. It is also nulled so the next countdown starts fresh.
        redboxTimer?.stop()
        redboxTimer?.setOnCountDownTimerListener(null)
        redboxTimer = null
    }

    /**
     * 初始化穿山甲短视频
     */
    private fun initDrawWidget() {
        // Builds the feed widget with a listener for ads inside the feed and a listener for
        // ordinary videos. Both listeners route into the same countdown logic: a start or continue
        // calls handleVideoPlayback, while a pause, completion or failure pauses the countdown.
        drawWidget = DPSdkManager.getInstance()
            .createDrawWidget(
                DPWidgetDrawParams.obtain()
                    .searchLayoutTopMargin(20)
                    .hideClose(true, null)
                    .adListener(object : IDPAdListener() {
                        override fun onDPAdClicked(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdClicked")
                        }

                        override fun onDPAdFillFail(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdFillFail")
                        }

                        override fun onDPAdPlayComplete(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdPlayComplete")
                            // A completed ad is recorded by its "ad_id", so if it plays again,
                            // handleVideoPlayback pauses the countdown instead of resuming it.
                            map?.let {
                                recordVideoId(map["ad_id"].toString())
                                pauseCountDownView()
                            }
                        }

                        override fun onDPAdPlayContinue(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdPlayContinue")
                            map?.let {
                                // Ads are keyed by "ad_id", while ordinary videos use "group_id".
                                // Both feed the same watched list.
                                handleVideoPlayback(map["ad_id"].toString())
                            }
                        }

                        override fun onDPAdPlayPause(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdPlayPause")
                            pauseCountDownView()
                        }

                        override fun onDPAdPlayStart(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdPlayStart")
                            map?.let {
                                handleVideoPlayback(map["ad_id"].toString())
                            }
                        }

                        override fun onDPAdRequest(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdRequest")
                        }

                        override fun onDPAdRequestFail(
                            code: Int,
                            message: String?,
                            map: Map<String, Any>?
                        ) {
                            LogUtils.log(
                                VideoFragmentTag.getTag(),
                                "onDPAdRequestFail ->> $code - $message"
                            )
                        }

                        override fun onDPAdRequestSuccess(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdRequestSuccess")
                        }

                        override fun onDPAdShow(map: Map<String, Any>?) {
                            LogUtils.log(VideoFragmentTag.getTag(), "onDPAdShow")
                        }
                    })
                    .listener(object : IDPDrawListener() {
                        // Refresh, page change, video over, request success and page state are not
                        // used by this screen.
                        override fun onDPRefreshFinish() {
                        }

                        override fun onDPPageChange(position: Int) {
                        }

                        override fun onDPVideoOver(map: Map<String, Any>?) {
                        }

                        override fun onDPRequestSuccess(list: List<Map<String, Any>>?) {
                        }

                        override fun onDPPageStateChanged(state: DPPageState?) {
                        }

                        override fun onDPRequestFail(
                            code: Int,
                            message: String?,
                            map: Map<String, Any>?
                        ) {
                            // A failed feed request stops the countdown from running with nothing
                            // on screen.
                            pauseCountDownView()
                        }

                        override fun onDPVideoPlay(map: Map<String, Any>?) {
                            map?.let {
                                // The first video play sets the countdown time and starts it.
                                // Every later play goes through the watched-ID check.
                                if (firstPlay) {
                                    firstPlay = false
                                    setupCountDownVideo()
                                } else {
                                    handleVideoPlayback(map["group_id"].toString())
                                }
                            }
                        }

                        override fun onDPVideoPause(map: Map<String, Any>?) {
                            pauseCountDownView()
                        }

                        override fun onDPVideoContinue(map: Map<String, Any>?) {
                            map?.let {
                                handleVideoPlayback(map["group_id"].toString())
                            }
                        }

                        // Marks the finished video as watched and pauses the countdown. Replaying
                        // that same video then leaves the countdown paused.
                        override fun onDPVideoCompletion(map: Map<String, Any>?) {
                            map?.let {
                                recordVideoId(map["group_id"].toString())
                                pauseCountDownView()
                            }
                        }
                    })
            )
    }

    /**
     * 设置短视频倒计时【首刷】
     */
    private fun setupCountDownVideo() {
        // When the countdown ends, it shows the tips view for 3 seconds on the first finish only,
        // marks the reward as pending, turns the countdown view into its red-box state, and stops
        // counting.
        cdvvYilanTime?.let {
            it.setCountDownVideoListener(object : CountDownVideoView.CountDownVideoListener {
                override fun finish() {
                    if (tipsPending) {
                        vs_tips?.visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed({
                            vs_tips?.visibility = View.GONE
                        }, 3000)
                        tipsPending = false
                    }
                    rewardPending = true
                    cdvvYilanTime?.showRedbox()
                    stopCountDownView()
                }
            })
        }
        // The length comes from the value onMainVideoMsg stores under "main_vedio_time". It falls
        // back to 30 if no value has been stored yet. The value is handed to setTime unchanged.
        val time = PreferencesHolder.store.getInt("main_vedio_time", 30)
        cdvvYilanTime?.setTime(time)
        cdvvYilanTime?.start()
    }

    /**
     * 暂停短视频倒计时
     */
    private fun pauseCountDownView() {
        cdvvYilanTime?.pause()
    }

    /**
     * 处理短视频界面回调
     */
    private fun handleVideoPlayback(groupId: String) {
        // An empty ID is ignored. An ID in the watched list pauses the countdown. A new ID resumes
        // it, but only while no reward is waiting to be claimed.
        if (!TextUtils.isEmpty(groupId)) {
            if (videoIdList.contains(groupId)) {
                cdvvYilanTime?.pause()
            } else {
                if (!rewardPending) {
                    cdvvYilanTime?.resume()
                }
            }
        }
    }

    /**
     * 显示短视频
     */
    private fun showDrawFragment() {
        // The first call puts the widget's fragment into the container with replace. Later calls
        // only show that same instance. commitAllowingStateLoss lets the transaction run even
        // after the state has been saved, at the cost of it possibly not being restored.
        obtainFragmentManager()?.apply {
            beginTransaction().also {
                if (drawFragment == null) {
                    drawFragment = drawWidget?.fragment
                    it.replace(R.id.yilan_fragment_frame_container, drawFragment!!)
                } else {
                    it.show(drawFragment!!)
                }
                it.commitAllowingStateLoss()
            }
        }
    }

    /**
     * 新人专享弹窗
     */
    private fun showNewcomerDialog(coin: Int) {
        // Bound users never see the newcomer offer.
        if (UserManager.getInstance().isBoundUser) {
            return
        }
        // The flag is set while the dialog is open, so a later onUserTaskMsg does not open a
        // second one. Both buttons reset it. "try" also opens the login screen with type
        // "Newcomer".
        LoadingManager.isFirstOpenDialog = true
        DialogUtils.showNewcomer(
            requireContext(),
            object : DialogListener() {
                override fun onClick(dialog: Dialog?, view: View) {
                    dialog?.dismiss()
                    when (view.id) {
                        R.id.iv_close -> {
                            dialog?.dismiss()
                            LoadingManager.isFirstOpenDialog = false

                        }

                        R.id.try_onClick -> {
                            dialog?.dismiss()
                            LoadingManager.isFirstOpenDialog = false
                            Bundle().apply {
                                putString("type", "Newcomer")
                                openActivity(WxLoginActivity::class.java, this)
                            }
                        }
                    }
                }
            },
            coin
        )
    }

    /**
     * 红包倒计时
     */
    private fun startRedboxCountdown(surplusSeconds: Long) {
        // A positive remainder starts a timer of surplusSeconds × 1000 ms that ticks each 1000 ms.
        // For example, 90 gives 90000 ms and 90 ticks. The box stays unclickable until onFinish. A
        // zero or negative remainder makes the box claimable at once.
        if (surplusSeconds > 0) {
            if (rl_fragment_main_redbox.visibility != View.VISIBLE) {
                rl_fragment_main_redbox.visibility = View.VISIBLE
            }
            // Any earlier animation and timer are cleared first, so a repeated onUserTaskMsg
            // restarts the countdown cleanly instead of stacking timers.
            stopTadaAnimation()
            cancelRedboxTimer()
            val countDownTime = surplusSeconds * 1000
            val interval = 1000L
            redboxTimer = CountDownTimerSupport(countDownTime, interval)
            rl_fragment_main_redbox.isClickable = false
            redboxTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {
                    // Ticks may arrive after the fragment is detached or the activity is closing.
                    // Views are updated only while both are alive.
                    if (isAdded && activity != null && !activity!!.isFinishing) {
                        tv_fragment_main_redbox.text = TimeUtils.formatTime(millisUntilFinished)
                    }
                }

                override fun onFinish() {
                    if (isAdded && activity != null && !activity!!.isFinishing) {
                        tv_fragment_main_redbox.text = "可拆开"
                        rl_fragment_main_redbox.isClickable = true
                        startTadaAnimation(rl_fragment_main_redbox)
                    }
                }
            })
            redboxTimer?.start()
        } else {
            tv_fragment_main_redbox.text = "可拆开"
            rl_fragment_main_redbox.isClickable = true
            startTadaAnimation(rl_fragment_main_redbox)
        }
    }

    /**
     * 启动动画
     */
    fun startTadaAnimation(view: View?) {
        // Runs after 200 ms on the view's queue. It stops any previous animation first, so only
        // one infinite Tada loop runs at a time.
        view?.postDelayed({
            tadaAnimation?.stop()
            tadaAnimation = null
            tadaAnimation = YoYo.with(Techniques.Tada)
                .duration(1000)
                .repeat(YoYo.INFINITE)
                .playOn(view)
        }, 200)
    }

    // Only acts when AppConfig.status is 0. The global config is written before the activity
    // check, while the dialog and red-box steps need a live activity.
    override fun onUserTaskMsg(userTaskMsgBean: UserTaskMsgBean) {
        if (AppConfig.status != 0) return
        UserManager.getInstance().apply {
        //客户端是否显示
            isShowShreddedHair = userTaskMsgBean.isShowClick
        }
        //视频看完配置
        AppConfig.videoSurplus = userTaskMsgBean.vedioRules.gromorE_VEDIO.surplus
        if (activity == null || activity!!.isFinishing) return
        userTaskMsg = userTaskMsgBean
        //是否显示新手专享
        if (!LoadingManager.isFirstOpenDialog) {
            // A first-give coin above 0 shows the newcomer dialog, unless one is already marked
            // open through LoadingManager.isFirstOpenDialog.
            if ((userTaskMsg?.getUserMsg()?.getFirstGiveCoin() ?: 0) > 0) {
                showNewcomerDialog(userTaskMsg?.getUserMsg()?.getFirstGiveCoin() ?: 0)
            }
        }
        //分享阅读金币
        if (userTaskMsg?.getShareNews() != null) {
            AppConfig.shareReadCoin = userTaskMsg!!.getShareNews().readCoin
        }
        if (userTaskMsgBean.highRatePlan != null) {
            AppConfig.highRateCsj = userTaskMsgBean.highRatePlan.csj
            AppConfig.highRateYlh = userTaskMsgBean.highRatePlan.ylh
            AppConfig.highRateKs = userTaskMsgBean.highRatePlan.ks
            AppConfig.highRateGromore = userTaskMsgBean.highRatePlan.gromore
        }
        PreferencesHolder.store.put("csj_vedio_appip", userTaskMsgBean.ip)
        AppConfig.userRiskAppName = userTaskMsgBean.userRiskApps.userRiskAppName
        AppConfig.userRiskAppPkg = userTaskMsgBean.userRiskApps.userRiskAppPkg
        //渠道信息
        AppConfig.channel = userTaskMsgBean.channel
        if (userTaskMsgBean.adcode != null) {
            AppConfig.adcodeKey = userTaskMsgBean.adcode.key
        }
        //全屏视频穿插比例
        AdConfigManager.saveVideoRateInVideoAndFull(userTaskMsgBean.vedioRateInVedioAndFull)
        //提现短视频穿插比例
        AdConfigManager.setCashOutInsertScreenRate(userTaskMsgBean.cashOutInsertScreenRate)
        AdConfigManager.saveAdConfig(
            userTaskMsgBean.gromoreAppid,
            userTaskMsgBean.gromoreAdcodes
        )
        PreferencesHolder.store.put("SCENE_FLAG", userTaskMsgBean.isSceneFlag)
        PreferencesHolder.store.put("SCENE_ALL_FLAG", userTaskMsgBean.isAllSceneFlag)
        PreferencesHolder.store.put("SPLASH_HAIR_MIN", userTaskMsgBean.showClickSeconds)
        AppConfig.showHigh = userTaskMsgBean.isShowHigh
        // Requests the main video settings each time a task message arrives.
        homePresenter.getMainVideoMsg()
        //记录广告点击事件
        AppConfig.needReportClickAdEvent = userTaskMsgBean.isNeedReportClickAdEvent
        AppConfig.fullToastFlag = userTaskMsgBean.isFullToastFlag
        AppConfig.fullToastFlagCity = userTaskMsgBean.isFullToastFlagCity
        // With no blessing message, the red box is left as it is. A positive surplusCount shows
        // the box and restarts its countdown from surplusSeconds. Zero hides the box and stops its
        // animation.
        userTaskMsgBean.blessingBigMsgBean?.apply {
            if (this.surplusCount > 0) {
                if (rl_fragment_main_redbox.visibility == View.GONE) {
                    rl_fragment_main_redbox.visibility = View.VISIBLE
                }
                blessingDoubleCoin = doubleCoin
                startRedboxCountdown(surplusSeconds)
            } else {
                stopTadaAnimation()
                rl_fragment_main_redbox.visibility = View.GONE
            }
        }
    }

    // Uses the same 200 ms delay as startTadaAnimation. Posted in order on the main thread, a stop
    // therefore lands after an earlier start instead of racing it.
    fun stopTadaAnimation() {
        rl_fragment_main_redbox.postDelayed({
            tadaAnimation?.stop()
            tadaAnimation = null
        }, 200)
    }

    // The presenter is attached before anything can request data. The widget is created before
    // showDrawFragment reads its fragment.
    override fun initData() {
        homePresenter.attachView(this)
        initDrawWidget()
        showDrawFragment()
        initListener()
    }

    // Places the countdown view 10 dp above its bottom neighbour, and pins the red box to the end
    // edge 60 dp from the top.
    private fun initListener() {
        var params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            0, 0, 0, BubbleUtils.dp2px(
                10
            )
        )
        cdvvYilanTime.layoutParams = params

        val paramsRedBox = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        paramsRedBox.setMargins(
            0, BubbleUtils.dp2px(
                60
            ), 0, 0
        )
        paramsRedBox.gravity = Gravity.END
        rl_fragment_main_redbox.layoutParams = paramsRedBox

        cdvvYilanTime.setOnClickListener(this)
        rl_fragment_main_redbox.setOnClickListener(this)
        // setOnClickListener makes a view clickable, so the red box is made unclickable
        // afterwards. It stays locked until its countdown finishes.
        rl_fragment_main_redbox.isClickable = false
    }

    override fun onClick(v: View) {
        // Repeated taps on the same view within the fast-click window are dropped before any login
        // or reward logic runs.
        if (ClickUtils.isFastClick(v.id)) return
        //判断是不是游客登录
        val isBoundUser = UserManager.getInstance().isBoundUser
        // Only users for whom isBoundUser is true get past this point. Everyone else is sent to
        // WxLoginActivity.
        if (!isBoundUser) {
            openActivity(WxLoginActivity::class.java)
            return
        }
        when (v.id) {
            R.id.cdvvYilanTime -> {
                // The countdown is claimable only after it has finished and while rewards are
                // enabled. rewardPending is cleared before the ad is requested, so a second tap
                // cannot start another ad.
                if (!rewardPending) return
                if (!createRewardEnabled) return
                rewardPending = false
                ExpressAdManager.closeInMoney("HOMEVEDIO_DOUBLE")
                // With showHigh set, the reward screen opens directly with the coin amount and
                // carrier type, and no ad is shown.
                if (AppConfig.showHigh) {
                    Bundle().apply {
                        putInt("main_cur_coin", videoDoubleCoin)
                        putString("main_carrier_type", "HOMEVEDIO_DOUBLE")
                        openActivity(AwardActivity::class.java, this)
                    }
                } else {
                    // videoSurplus is the remaining daily video count written by onUserTaskMsg. At
                    // 0 or below, no ad is attempted.
                    if (AppConfig.videoSurplus <= 0) {
                        showToast("今日视频已看完，请明天再来吧")
                        return
                    }
                    if (AdManager.getInstance().isBusy) {
                        ToastUtils.show("活动太火爆了，请稍候再试~~")
                        return
                    }
                    AdManager.getInstance().showRewardVideo(
                        requireActivity(),
                        "HOMEVEDIO_DOUBLE",
                        object : AdLoadListener {
                            // Becomes true once the primary ad has shown. A failure reported after
                            // that point does not trigger the fallback.
                            private var skipReward = false
                            override fun onAdShow() {
                                skipReward = true
                            }

                            // The fallback loader runs only if the primary ad never showed and the
                            // activity is still usable.
                            override fun onAdFail() {
                                if (skipReward) return
                                if (activity == null || activity!!.isFinishing) return
                                AdRewardLoader.loadRewardVideo(
                                    activity!!,
                                    "HOMEVEDIO_DOUBLE",
                                    videoDoubleCoin,
                                    "",
                                    object : RewardCallback {
                                        override fun onAdFail() {
                                            // The fallback failed too: the countdown view can
                                            // still be claimed.
                                            rewardPending = true
                                            // The toast is skipped while AdManager is busy.
                                            if (AdManager.getInstance().isBusy) return
                                            ToastUtils.show("活动太火爆了，请稍候再试。")
                                        }

                                        override fun onReward() {
                                            Bundle().apply {
                                                putInt("main_cur_coin", videoDoubleCoin)
                                                putString("main_carrier_type", "HOMEVEDIO_DOUBLE")
                                                openActivity(AwardActivity::class.java, this)
                                            }
                                        }

                                        override fun onAdShow() {}
                                    })
                            }

                            // A completed primary ad opens the reward screen with the same extras
                            // as the showHigh path.
                            override fun onReward() {
                                Bundle().apply {
                                    putInt("main_cur_coin", videoDoubleCoin)
                                    putString("main_carrier_type", "HOMEVEDIO_DOUBLE")
                                    openActivity(AwardActivity::class.java, this)
                                }
                            }
                        },
                        videoDoubleCoin,
                        ""
                    )
                }
            }

            // Same flow as the countdown reward, but with blessingDoubleCoin and the
            // "BLESSINGBAG_DOUBLE" carrier. There is no pending flag here: clickability is
            // controlled by the box's own timer.
            R.id.rl_fragment_main_redbox -> {
                ExpressAdManager.closeInMoney("BLESSINGBAG_DOUBLE")
                if (AppConfig.showHigh) {
                    Bundle().apply {
                        putInt("main_cur_coin", blessingDoubleCoin)
                        putString("main_carrier_type", "BLESSINGBAG_DOUBLE")
                        openActivity(AwardActivity::class.java, this)
                    }
                } else {
                    if (AppConfig.videoSurplus <= 0) {
                        showToast("今日视频已看完，请明天再来吧")
                        return
                    }
                    if (AdManager.getInstance().isBusy) {
                        ToastUtils.show("活动太火爆了，请稍候再试~~")
                        return
                    }
                    AdManager.getInstance()
                        .showRewardVideo(
                            requireActivity(),
                            "BLESSINGBAG_DOUBLE",
                            object : AdLoadListener {
                                private var skipReward = false
                                override fun onAdShow() {
                                    skipReward = true
                                }

                                // Fallback for the red box, taken only when the primary ad never
                                // showed and the activity is alive.
                                override fun onAdFail() {
                                    if (skipReward) return
                                    if (activity == null || activity!!.isFinishing) return
                                    AdRewardLoader.loadRewardVideo(
                                        activity!!, "BLESSINGBAG_DOUBLE",
                                        blessingDoubleCoin, "",
                                        object : RewardCallback {
                                            override fun onAdFail() {
                                                if (AdManager.getInstance().isBusy) return
                                                ToastUtils.show("活动太火爆了，请稍候再试。")
                                            }

                                            override fun onReward() {
                                                Bundle().apply {
                                                    putInt("main_cur_coin", blessingDoubleCoin)
                                                    putString(
                                                        "main_carrier_type",
                                                        "BLESSINGBAG_DOUBLE"
                                                    )
                                                    openActivity(AwardActivity::class.java, this)
                                                }
                                            }

                                            override fun onAdShow() {}
                                        }
                                    )
                                }

                                override fun onReward() {
                                    Bundle().apply {
                                        putInt("main_cur_coin", blessingDoubleCoin)
                                        putString(
                                            "main_carrier_type",
                                            "BLESSINGBAG_DOUBLE"
                                        )
                                        openActivity(AwardActivity::class.java, this)
                                    }
                                }
                            },
                            blessingDoubleCoin,
                            ""
                        )
                }
            }
        }
    }

    // The presenter is detached only when the fragment itself is destroyed, so view teardown alone
    // keeps it attached.
    override fun onDestroy() {
        super.onDestroy()
        homePresenter.detachView()
    }

    // The animation and the countdown view are torn down before super.onDestroyView, while the
    // synthetic view references can still be reached.
    override fun onDestroyView() {
        tadaAnimation?.stop()
        tadaAnimation = null
        cdvvYilanTime?.onDestroy()
        cdvvYilanTime?.setCountDownVideoListener(null)
        super.onDestroyView()
    }

    // Showing or hiding a fragment does not move it through pause and resume. The change is
    // therefore passed to the child fragment, and this fragment's own onPause or onResume is
    // called by hand.
    override fun onHiddenChanged(hidden: Boolean) {
        drawFragment?.onHiddenChanged(hidden)
        if (hidden) {
            onPause()
        } else {
            onResume()
        }
        super.onHiddenChanged(hidden)
    }

    // When status is 0, pausing stops the red-box animation, the countdown and the red-box timer.
    // The red-box timer is recreated only when a later onUserTaskMsg calls startRedboxCountdown.
    override fun onPause() {
        super.onPause()
        if (AppConfig.status != 0) return
        stopTadaAnimation()
        pauseCountDownView()
        cancelRedboxTimer()
        drawFragment?.onPause()
        // After the first play, a countdown view that is not playing also has its idle animation
        // stopped.
        if (createRewardEnabled && !firstPlay) {
            if (!cdvvYilanTime.isPlaying) {
                cdvvYilanTime.stopAnim()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.status == 0) {
            // The container id serves as the fast-click key, so a rapid hide and show does not
            // fetch twice.
            if (ClickUtils.isFastClick(yilan_fragment_frame_container.id)) return
            // A stored user id fetches task data. Without one, the fragment logs in as a visitor
            // first.
            if (!TextUtils.isEmpty(userManager.getUserId())) {
                homePresenter.getUserTaskMsg()
            } else {
                homePresenter.loginAsVisitor()
            }
            // This mirrors onPause: after the first play, a countdown view that is not playing
            // restarts its idle animation.
            if (createRewardEnabled && !firstPlay) {
                if (!cdvvYilanTime.isPlaying) {
                    cdvvYilanTime.startAnim()
                }
            }
            drawFragment?.onResume()
        }
        //首页引导&游客登录&存在红包
        if (!UserManager.getInstance().isFrontPageGuide() && UserManager.getInstance().isBoundUser && needsRedbox) {
            Handler().postDelayed({
                redboxHelper?.showGuide(
                    rl_fragment_main_redbox, cdvvYilanTime,
                    1, 291
                )
                UserManager.getInstance().setFrontPageGuide(true)
            }, 200)
        }
        // For bound users, the flag is set so onUserTaskMsg skips the newcomer dialog.
        if (UserManager.getInstance().isBoundUser) {
            LoadingManager.isFirstOpenDialog = true
        }
        LogUtils.d(
            "Constant.isFirstOpenDialog",
            "===============onResume===============" + LoadingManager.isFirstOpenDialog + "" +
                    "=========================================="
        )
    }

    // Shows a placeholder time and locks the red box until a real countdown replaces it.
    override fun showRedboxPlaceholder() {
        if (AppConfig.status != 0) return
        tv_fragment_main_redbox.text = "--:--"
        rl_fragment_main_redbox.isClickable = false
    }

    // The visibility hint is forwarded so the embedded feed sees the same visibility as this
    // fragment.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        drawFragment?.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * 视频配置
     */
    override fun onMainVideoMsg(mainVideoMsgBean: MainVideoMsgBean) {
        // The time stored here is read by setupCountDownVideo. It therefore affects only the first
        // play, or an existing countdown restarted below.
        if (AppConfig.status != 0) return
        if (activity == null || activity!!.isFinishing) return
        //新的视频规则
        PreferencesHolder.store
            .put("main_vedio_time", mainVideoMsgBean.createRewardNeedTime)
        videoDoubleCoin = mainVideoMsgBean.rewardDoubleCoin
        createRewardEnabled = mainVideoMsgBean.isToCreateReward
        // The countdown restarts only if it has already been set up, is not running, and has no
        // unclaimed reward. Otherwise the new time waits until then.
        if (createRewardEnabled) {
            if (!firstPlay && !cdvvYilanTime.isPlaying && !rewardPending) {
                cdvvYilanTime?.stopRedbox()
                cdvvYilanTime?.reset()
                cdvvYilanTime?.start()
            }
        } else {
            // Turning rewards off clears the red-box state and stops the countdown for good. It is
            // restarted only by a later message with rewards enabled.
            cdvvYilanTime?.stopRedbox()
            stopCountDownView()
        }
    }

    /**
     * 停止短视频倒计时
     */
    private fun stopCountDownView() {
        cdvvYilanTime?.stop()
    }

    // Called from outside. The helper is used only for the onResume guide.
    fun setRedboxHelper(helper: ExposureTracker?) {
        redboxHelper = helper
    }

    // Called from outside to enable the red-box guide check in onResume.
    fun setNeedsRedbox(status: Boolean) {
        needsRedbox = status
    }

    // Supplies the layout whose synthetic views, such as cdvvYilanTime and
    // rl_fragment_main_redbox, this fragment uses directly.
    override fun getLayoutId(): Int = R.layout.fragment_main_first

}
