/*
 * Drives the welfare center screen: a presenter loads the task list, the weekly sign-in and the
 * lucky bag, then calls the show methods here, which bind views and may start ads or a countdown.
 * showAutoList copies coin, cash and duration values from the task list into fields, and those
 * values go into the task dialog when a CPD load or a task request returns. requestCpd and
 * requestSydCpd replace the CpdHelper with a new one whose results come back through
 * onFakeTasksLoaded and onDownloadProgress. requestTask uses a WelfareTaskRequest instead. The
 * shared showDirectly flag decides how the dialog opens and whether an empty result shows a toast.
 */
package com.seltalia.money.a.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import cc.task.AppConfig
import cc.task.BaseFragment
import cc.task.DebounceClickListener
import cc.task.DeviceInfo
import cc.task.ExposureTracker
import cc.task.ImageLoader
import cc.task.WelfareView
import cc.task.SignInWeekAdapter
import cc.task.WelfareAdapter
import cc.task.WelfareTabPresenter
import cc.task.ClickUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.download.CpdHelper
import com.seltalia.money.a.ad.download.TaskCallback
import com.seltalia.money.a.ad.download.WelfareTaskRequest
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.ad.express.InPiggyExpress
import com.seltalia.money.app.manager.AdRouter
import com.seltalia.money.app.manager.AppTrialManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.AutoListBean
import com.seltalia.money.a.mvp.model.PiggyBankBean
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.a.mvp.model.WeekSignMsgBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.widgets.NewPeopleDialog
import com.seltalia.money.app.utils.JumpActivityUtils
import com.seltalia.money.app.utils.LoginCheckUtils
import com.seltalia.money.app.utils.ScrollUtils
import com.seltalia.money.app.utils.ToastUtils
import com.tz.sdk.coral.callback.h5.DownloadProcess
import kotlinx.android.synthetic.main.activity_welfare.*
import java.text.DecimalFormat

/**
 * The fragment is the presenter's view, the dialog's try-play callback and the CPD helper's
 * callback at once, so results from all three paths update the same dialog and helper fields.
 */
class WelfareFragment : BaseFragment(), WelfareView, NewPeopleDialog.OnTryPlayCallback, CpdHelper.CpdCallback {

    private val welfarePresenter by lazy { WelfareTabPresenter() }
    private var welfareAdapter: WelfareAdapter? = null
    private var newPeopleDialog: NewPeopleDialog? = null
    private var cpdParams: AutoListBean.CpdParams? = null

    //是否立即显示弹窗
    private var showDirectly = false

    //赏金任务参数
    private var shCoin: Int = 0
    /**
     * These defaults apply until showAutoList finds a CPD_SH entry. shNeedSeconds and shCash go to
     * the dialog when a bounty CPD task comes back from onFakeTasksLoaded.
     */
    private var shCash = 0.3
    private var shNeedSeconds: Int = 0//时长

    /**
     * These are the CPD_SYD counterparts. sydCoin is sent with requestSydCpd, and the cash and
     * seconds go to the dialog for read tasks.
     */
    private var sydCoin: Int = 0
    private var sydCash = 0.3
    private var sydNeedSeconds: Int = 0

    /**
     * These come from a NEWCONSUMER_ZS entry and are used only by requestTask, which picks one of
     * the three durations by task type and always passes zsCash.
     */
    private var  zsCash = 0.3
    private var  zsNeedSeconds: Int = 0
    private var  zsShNeedSeconds: Int = 0
    private var  zsSydNeedSeconds: Int = 0

    private var luckyBagAnimator: YoYo.YoYoString? = null


    private  var cpdHelper: CpdHelper? = null

    //cpd曝光回调
    private var callback: ExposureTracker? = null

    /**
     * Counts taps on the lucky bag since the last completed round. It resets when it reaches the
     * bean's target and on every visible resume.
     */
    private var clickCount = 0

    private var luckyBagTimer: CountDownTimer? = null

    /**
     * Cancels any earlier timer so only one countdown writes the title. A null bean or null
     * loadingSeconds gives a 0 ms timer that finishes at once. onFinish sets loadingSeconds to 0
     * on the same bean the click listener checks, so taps count only after the countdown ends. For
     * example, 90 seconds shows 01:30, 01:29 and so on.
     */
    private fun startLuckyBagTimer(b: PiggyBankBean?) {
        luckyBagTimer?.cancel()
        luckyBagTimer = null

        luckyBagTimer = object : CountDownTimer((b?.loadingSeconds ?: 0L) * 1000, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tv_luckybag_title.text = formatCountdown(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                b?.loadingSeconds = 0L

                tv_luckybag_title.text = "连续点击"
            }
        }
        luckyBagTimer?.start()

    }


    /**
     * Hours are dropped because minutes are taken within the hour. For example, 3725 gives 125 /
     * 60 = 2 minutes and 3725 % 60 = 5 seconds, so the result is "02:05".
     */
    private fun formatCountdown(seconds: Long): String {
        val df = DecimalFormat("00")
        val minutes = df.format(seconds % 3600 / 60)
        val secs = df.format(seconds % 60)
        return "$minutes:$secs"

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welfare
    }




    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {

        welfarePresenter.attachView(this)
        initRecyclerView()

        initView()


    }

    /**
     * The adapter takes the tracker once, here, so setExposureTracker must be called before
     * initData for the tracker to reach the adapter.
     */
    private fun initRecyclerView() {
        welfareAdapter = WelfareAdapter(requireActivity())
        recy_list.adapter = welfareAdapter
        welfareAdapter?.tracker = callback
    }

    fun setExposureTracker(tracker: ExposureTracker?) {
        callback = tracker
    }

    private fun bindSignIn(signInBean: WeekSignMsgBean?) {

        bu_signIn.text = signInBean?.buttonText
        tv_explain_money.text = "${signInBean?.topCash}元"
        // The span count equals the number of days, so the whole week fits in one row. It is 1
        // when there is no day.
        sign_in_list.layoutManager = GridLayoutManager(
            mContext,
            (if (signInBean != null && signInBean.list != null) signInBean.list.size else 0).coerceAtLeast(1)
        )
        sign_in_list.adapter = SignInWeekAdapter(
            mContext,
            signInBean?.list,
            signInBean?.todayDay
        )


        // The status is read at click time. Statuses 0 and 1 both open AwardActivity with the bean
        // and differ only in carrier type. Status 2 only shows a toast. A null or any other status
        // does nothing.
        bu_signIn.setOnClickListener(object : DebounceClickListener() {
            override fun onDebounceClick(v: View) {
                signInBean?.buttonStatus?.let {
                    when (signInBean.buttonStatus) {
                        //0今日红包未达门槛
                        0 -> {
                            var b = Bundle().apply {
                                putSerializable("weekSignMsgBean", signInBean)
                                putString("main_carrier_type", "WITHDRAW_TASK_PROGRESS")
                            }
                            ExpressAdManager.closeInMoney("")
                            openActivity(AwardActivity::class.java, b)

                        }
                        //1可提领
                        1 -> {
                            var b = Bundle().apply {
                                putSerializable("weekSignMsgBean", signInBean)
                                putString("main_carrier_type", "CONFIRM_WITHDRAWAL_OF_WECHAT")
                            }
                            ExpressAdManager.closeInMoney("")
                            openActivity(AwardActivity::class.java, b)

                        }
                        //2已完成提现
                        2 -> {
                            ToastUtils.show(context, "已完成提现")
                        }
                    }
                }

            }
        })

    }


    /**
     * If a dialog is already showing, it is reused and keeps its callback. Otherwise a new one is
     * created. Callers call loadSuccess on newPeopleDialog right after this, so the field must be
     * set before they do.
     */
    private fun showNewPeopleDialogIfNeeded() {
        newPeopleDialog?.takeIf { it.isShowing }?.let { return }
        newPeopleDialog = NewPeopleDialog(requireActivity()).also {
            it.setOnTryPlayCallback(this)
        }
        if (showDirectly) {
            newPeopleDialog?.show()
        } else {
            newPeopleDialog?.showWithMy()
        }
    }

    /**
     * The sign-in block is bound only for market id 2, the same gate used in onResume and
     * showPiggyBank.
     */
    override fun showWeekSignMsg(bean: WeekSignMsgBean?) {
        if (AppConfig.appMarketId != 2) return
        bindSignIn(bean)
    }

    /**
     * A null bean or a show flag that is not true hides the bag. Otherwise the countdown starts
     * and the type picks the ad: "vedio" calls showVideoAd with 0, "full" with 1, "flow" requests
     * the express ad, and "screen" or any other type starts nothing.
     */
    override fun showPiggyBank(d: PiggyBankBean?) {

        if (AppConfig.appMarketId != 2) return

        if (d==null||d.show!=true){
            fl_luckybag.visibility = View.GONE
            return
        }

            startLuckyBagTimer(d)
            fl_luckybag.visibility = View.VISIBLE
            ImageLoader.load(mContext, R.mipmap.icon_luckybag, iv_luckybag)

            when(d.type){
                "vedio"->{
                    //激励视频
                    AdManager.getInstance().showVideoAd(requireActivity(),0)
                }
                "full"->{
                    //全屏视频
                    AdManager.getInstance().showVideoAd(requireActivity(),1)
                }
                "screen"->{

                }

                "flow"->{


                    ExpressAdManager.closeInPiggy("PIGGY_VEDIO")
                }
            }

            iv_luckybag.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Taps during the countdown are ignored and not counted.
                    if (d.loadingSeconds!=0L){
                        //倒计时未结束时不可领取
                        return
                    }

                    iv_luckybag.postDelayed({
                        YoYo.with(Techniques.Pulse)
                            .duration(100)
                            .playOn(iv_luckybag)
                    }, 100)


                    // With a bean clickCount of 3, the first two taps only pulse the icon. The
                    // third tap resets the counter and goes on to the ad checks.
                    clickCount++

                    if(clickCount!=d.clickCount){
                        return
                    }
                    clickCount = 0

                    // The fast-click check runs after the counter resets, so a rejected click
                    // still uses up the finished round.
                    if (ClickUtils.isFastClick(v!!.id)) {
                        return
                    }
                    // For flow ads, a missing ad only triggers a new request. The user then has to
                    // finish another full round of taps before the ad can show.
                    if(TextUtils.equals("flow",d.type)){
                        //信息流广告未就绪时先请求广告
                        if(!InPiggyExpress.instance.isAdReady){
                            ExpressAdManager.closeInPiggy("PIGGY_VEDIO")
                            return
                        }


                    }

                    AdRouter.showAd(
                        "PIGGY_VEDIO",
                        d.type,
                        d.coin
                    )
                }

            })


    }

    /**
     * The header background starts hidden, and ScrollUtils ties it to the scroll view.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initView() {

        tv_title.text = "福利中心"
        tv_title.setTextColor(Color.WHITE)
        view_line.setVisibility(View.GONE)
        v_line.setVisibility(View.GONE)
        welfare_head_bg.setVisibility(View.GONE)
        welfare_head_bg.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.FEA702))

        ScrollUtils.bindTitleBackground(scrollviewwelfare, welfare_head_bg)

    }

    /**
     * showDirectly stays false until the request succeeds, so a dialog created in onSuccess opens
     * with show(). Only type "2" gives the current cpdHelper to the dialog. Any other type, and
     * any error, dismisses the dialog and releases the helper.
     */
    fun requestTask(taskId: Int) {
        showDirectly = false
        showLoading("")
        val request = WelfareTaskRequest(taskId,object :TaskCallback{
            override fun onSuccess(item: TzTaskBean) {

                hideLoading()
                showDirectly = true
                when (item.taskType) {
                    "1" -> {
                        //赏金任务
                        showNewPeopleDialogIfNeeded()
                        newPeopleDialog?.loadSuccess(item, zsShNeedSeconds,zsCash, "sh")
                        newPeopleDialog?.closeChange()
                    }
                    "2" -> {
                        showNewPeopleDialogIfNeeded()
                        newPeopleDialog?.setCpdHelper(cpdHelper)
                        //赏阅读任务
                        newPeopleDialog?.loadSuccess(item, zsSydNeedSeconds,zsCash, "syd")
                        newPeopleDialog?.closeChange()
                    }
                    "3" -> {
                        showNewPeopleDialogIfNeeded()
                        newPeopleDialog?.loadSuccess(item, zsNeedSeconds,zsCash, "zs")
                        newPeopleDialog?.closeChange()
                    }
                    else -> {
                        newPeopleDialog?.dismiss()
                        newPeopleDialog = null
                        cpdHelper?.release()
                        cpdHelper = null
                    }
                }
            }

            override fun onError() {
                hideLoading()
                newPeopleDialog?.dismiss()
                newPeopleDialog = null
                cpdHelper?.release()
                cpdHelper = null
                com.hjq.toast.ToastUtils.show("活动太火爆了~")
            }
        })
        request.attach(this)
        request.start()
    }

    /**
     * Both branches build a fresh helper with the same arguments. The direct branch also shows
     * loading and skips the check for a dialog that is already showing. Results arrive in
     * onFakeTasksLoaded.
     */
    fun requestCpd(isDirect: Boolean = false) {
        //非登陆情况下，不请求接口，直接去登录
        if (!LoginCheckUtils.isLogin()) {
            AppTrialManager.showPermissionDialog(requireActivity())
            return
        }

        this.showDirectly = isDirect
        if (isDirect) {
            //立即显示
            showLoading("加载中...")
            cpdHelper?.release()
            cpdHelper = CpdHelper()
            cpdHelper?.setCallback(this)
            cpdHelper?.loadTasks(1, shCoin, 1, 0, 0)
        } else {

            //弹窗已在显示时不再请求
            if (newPeopleDialog?.isShowing == true) return

            cpdHelper?.release()
            cpdHelper = CpdHelper()
            cpdHelper?.setCallback(this)
            cpdHelper?.loadTasks(1, shCoin, 1, 0, 0)

        }
    }

    /**
     * This is always direct. sydCoin goes in the fourth argument where requestCpd sends 0, and
     * shCoin's slot is 0.
     */
    fun requestSydCpd() {
        //非登陆情况下，不请求接口，直接去登录
        if (!LoginCheckUtils.isLogin()) {
            AppTrialManager.showPermissionDialog(requireActivity())
            return
        }

        this.showDirectly = true
        cpdHelper?.release()
        cpdHelper = CpdHelper()
        cpdHelper?.setCallback(this)
        cpdHelper?.loadTasks(1, 0, 0, sydCoin, 1)

    }

    /**
     * If several entries share a carrier type, the last one wins, because each match overwrites
     * the fields.
     */
    override fun showAutoList(t: AutoListBean?) {
        t?.autoList?.forEach {
            if (it.carrierTypeEnum == "CPD_SH") {
                shCoin = it.otherParams.coin
                shCash = it.otherParams.cash
                shNeedSeconds = it.otherParams.needSeconds
            } else if (it.carrierTypeEnum == "CPD_SYD") {
                sydCoin = it.otherParams.coin
                sydCash = it.otherParams.cash
                sydNeedSeconds = it.otherParams.needSeconds
            } else if (it.carrierTypeEnum == "NEWCONSUMER_ZS") {
                zsCash = it.otherParams.cash
                zsNeedSeconds = it.otherParams.needSecondsZs
                zsShNeedSeconds = it.otherParams.needSecondsSh
                zsSydNeedSeconds = it.otherParams.needSecondsSyd
            }
        }

        // When the device id is empty, only the first CPD_SYD entry is removed before the adapter
        // receives the list. The break leaves any later ones in place.
        if (TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceId()) && t != null) {
            //只移除第一个赏阅读任务
            val iterator = t.autoList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().carrierTypeEnum == JumpActivityUtils.Companion.CarrierType.CPD_SYD.name) {
                    iterator.remove()
                    break
                }
            }
        }
        tv_count.text = "" + t?.surplus.toString()
        welfareAdapter?.items = t?.autoList
        welfareAdapter?.notifyDataSetChanged()

        //内容中包含需要弹cpd弹窗的。
        if (t?.isShowCPDTip == true) {

            //先判断是否登录,
            if (!LoginCheckUtils.isLogin()){
                return
            }
            //首次只记录标记，不弹窗
            if (!UserManager.getInstance().isWelfarePopUp) {
                UserManager.getInstance().isWelfarePopUp = true

                return
            }

            //区分立即显示还是 请求结果后显示
            showDirectly = false
            cpdParams = t.cpdParams

            requestCpd()
        }

    }

    /**
     * The dialog calls this. A true value reloads bounty tasks and shows them directly; false
     * loads read tasks.
     */
    override fun onFlush(hasReward: Boolean) {

        //true 请求赏金CPD，否则请求赏阅读CPD
        if (hasReward) {
            requestCpd(true)
        } else {
            requestSydCpd()
        }
    }

    /**
     * A non-empty extraId sends the NEWCONSUMER_ZS carrier with that id. Otherwise isSh picks
     * CPD_SH or CPD_SYD. Each path calls closeInMoney with the same carrier before opening
     * AwardActivity.
     */
    override fun onGetReward(isSh: Boolean, curCoin: Int,extraId: String?) {

        if (!TextUtils.isEmpty(extraId)) {
            ExpressAdManager.closeInMoney("NEWCONSUMER_ZS")
            var b = Bundle().apply {
                putInt("main_cur_coin", curCoin)
                putString("main_carrier_type", "NEWCONSUMER_ZS")
                putString("main_extra_id",extraId)
            }
            openActivity(AwardActivity::class.java, b)
        } else {
            var shCarrierEnum = if (isSh) {
                "CPD_SH"
            } else {
                "CPD_SYD"
            }
            ExpressAdManager.closeInMoney(shCarrierEnum)
            var b = Bundle().apply {
                putInt("main_cur_coin", curCoin)
                putString("main_carrier_type", shCarrierEnum)

            }
            openActivity(AwardActivity::class.java, b)
        }


    }


    /**
     * Calling onResume here makes a hidden-to-shown switch refresh the data just like a lifecycle
     * resume.
     */
    override fun onHiddenChanged(hidden: Boolean) {

        if (!hidden) {
            onResume()
        }
        super.onHiddenChanged(hidden)

    }

    override fun onResume() {
        super.onResume()

        if (AppConfig.appMarketId != 2) return

        // Resetting clickCount makes any partial round of lucky bag taps start over each time the
        // screen becomes visible.
        if (isUserVisible()) {

            welfarePresenter.loadAutoList()
            welfarePresenter.loadSignInfo()
            welfarePresenter.loadPiggyBank()
            newPeopleDialog?.activityResume()

            clickCount = 0

        }


    }

    /**
     * The helper is released, the timer cancelled and the presenter detached before super, so no
     * callback touches this fragment afterwards.
     */
    override fun onDestroy() {
        cpdHelper?.release()
        cpdHelper = null
        luckyBagAnimator?.stop()
        luckyBagAnimator = null
        luckyBagTimer?.cancel()
        welfarePresenter.detachView()

        super.onDestroy()
    }

    //下载进度回调
    override fun onDownloadProgress(p0: DownloadProcess?) {
        // Without a dialog, the progress is dropped.
        newPeopleDialog?.getDownloadProcess(p0)
    }

    /**
     * An empty list shows a toast only for direct loads, then releases the helper. For a non-empty
     * list only the first task is used, and isShCpd picks the bounty values or the read values.
     * Only the read path hands the helper to the dialog.
     */
    override fun onFakeTasksLoaded(fakeList: List<TzTaskBean>) {

        hideLoading()


        if (fakeList.isEmpty()) {
            if (showDirectly) {
                com.hjq.toast.ToastUtils.show("活动太火爆了，请稍候再试！")
            }
            cpdHelper?.release()
            cpdHelper = null

        } else {
            showNewPeopleDialogIfNeeded()
            if (fakeList[0].isShCpd) {
                newPeopleDialog?.loadSuccess(fakeList[0], shNeedSeconds,shCash)
            } else {
                newPeopleDialog?.setCpdHelper(cpdHelper)
                newPeopleDialog?.loadSuccess(fakeList[0], sydNeedSeconds,sydCash)
            }
        }
    }

}
