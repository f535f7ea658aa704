/*
 * Shows the coin balance and a grid of withdrawal options, and drives withdrawals through
 * WithdrawPresenter, which reports back through the WithdrawView callbacks. onResume reloads data
 * each time. onWithdrawDataLoaded binds the data into a three-column grid and can preselect the
 * option named in the launch bundle. Clicking an option either plays a reward video, whose reward
 * triggers requestWithdraw, or opens AwardActivity directly. A successful withdrawal hides the
 * mask for good, reloads data and opens AwardActivity, while a countdown started at setup
 * repeatedly asks HalfAdManager to show an ad.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.task.LoadingManager
import cc.task.WithdrawAdapter
import cc.task.WithdrawPresenter
import cc.task.WithdrawView
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.a.ad.HalfAdManager
import com.seltalia.money.a.mvp.model.WithdrawBean
import com.seltalia.money.a.mvp.model.WithdrawItemBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.MaskPierceView
import com.seltalia.money.a.ui.widgets.countdowntimer.CountDownTimerSupport
import com.seltalia.money.a.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.seltalia.money.a.ui.widgets.seekbar.BubbleUtils
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.app.utils.GridSpacingItemDecoration
import com.seltalia.money.app.utils.ToastUtils

/**
 *@Description; 提现页面
 **/

class WithdrawActivity:BaseActivity(),WithdrawView,View.OnClickListener{

    private var withdrawAdapter:WithdrawAdapter?=null
    /**
     * The view is attached in initViewsAndEvents, and the presenter's results arrive through
     * onWithdrawResult and onWithdrawDataLoaded.
     */
    private val withdrawPresenter by lazy {
        WithdrawPresenter()
    }
    /**
     * Id of the option to preselect once. It is cleared after a match so later reloads from
     * onResume do not select it again.
     */
    private var unitId = ""
    private var countDownTimer: CountDownTimerSupport?=null
    override fun getLayoutId()= R.layout.activity_withdraw

    override fun isApplyTranslucency()=false

    override fun initViewsAndEvents() {
        withdrawPresenter.attachView(this)
        findViewById<View>(R.id.header).findViewById<TextView>(R.id.tv_title).text = "提现"
        findViewById<View>(R.id.header).findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context,R.color.white))

        findViewById<TextView>(R.id.tv_right_subtitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right_subtitle).text = "提现记录"
        findViewById<TextView>(R.id.tv_right_subtitle).setOnClickListener {
            openActivity(DrawcashRecordActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_right_subtitle).setTextColor(ContextCompat.getColor(context,R.color.white))

        findViewById<ImageView>(R.id.iv_left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_left_icon).setImageResource(R.mipmap.ic_arrow_back_white)
        findViewById<ImageView>(R.id.iv_left_icon).setPadding(BubbleUtils.dp2px(15),BubbleUtils.dp2px(15),BubbleUtils.dp2px(15),BubbleUtils.dp2px(15))
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener(this)
        findViewById<View>(R.id.header).findViewById<View>(R.id.v_line).visibility = View.GONE
        // Three columns, matching the span count passed to GridSpacingItemDecoration with 15F
        // spacing on both axes.
        val gridLayoutManager = GridLayoutManager(this,3).apply {
            isAutoMeasureEnabled = true
        }
        findViewById<RecyclerView>(R.id.recy_view).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recy_view).addItemDecoration(GridSpacingItemDecoration(3,15F,15F))
        // Starts the ad countdown, which does nothing when HalfAdManager.canShow returns false.
        startCountDown()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_left_icon->finish()
            else->{}
        }
    }

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.let {
            unitId = it.getString("WITHDRAW_UNIT_ID","")
        }
    }

    override fun onWithdrawResult(success: Boolean, msg: String?) {
        // The loading indicator is turned off for both outcomes. A failure shows a toast only when
        // msg is non-null and non-empty.
        LoadingManager.setLoading(false)
        if (success){
            // Passing null hides the mask and sets maskShown, so later onItemShown calls can no
            // longer bring it back.
            showMask(null)
            withdrawPresenter.loadData()
            val bundle = Bundle()
            bundle.putString("main_carrier_type", "WITHDRAW_SUCCESSFULLY")
            ExpressAdManager.closeInMoney("WITHDRAW_SUCCESSFULLY")
            openActivity(AwardActivity::class.java,bundle)
        }else{
            if (msg!=null&&msg.isNotEmpty()){
                ToastUtils.show(context,msg)
            }
        }
    }

    override fun onWithdrawDataLoaded(bean: WithdrawBean) {
        bindWithdrawData(bean)
        findViewById<TextView>(R.id.ruleText).text = bean.getRuleText()
        // Selection runs 500 ms after binding, on the main thread. It compares the stored unitId
        // against each list item's unitId, allowing null items.
        if (!TextUtils.isEmpty(unitId)){
            Handler(Looper.getMainLooper()).postDelayed({
                bean.getList()?.forEach {
                    if (TextUtils.equals(unitId,it?.unitId)){
                        withdrawAdapter?.selectItem(it)
                        unitId = ""
                    }
                }
            },500)
        }
    }

    private var maskShown = false
    /**
     * Has two modes. With a view, it shows MaskPierceView around that view with 10F passed to
     * setView. With null, it hides the mask and latches maskShown, after which every call returns
     * immediately.
     */
    private fun showMask(view: View?){
        if (maskShown){
            return
        }
        if (view==null){
            maskShown = true
            findViewById<MaskPierceView>(R.id.mpv_bg).visibility = View.GONE
        }else{
            findViewById<MaskPierceView>(R.id.mpv_bg).visibility = View.VISIBLE
            findViewById<MaskPierceView>(R.id.mpv_bg).setView(view,10F)
        }
    }

    private fun bindWithdrawData(bean:WithdrawBean){
        findViewById<TextView>(R.id.tv_gold).text = "${bean.getCoin()}"
        // The cash text is shown with the "≈约等于" prefix and the "元" suffix around the value from
        // getCash.
        findViewById<TextView>(R.id.tv_money).text = "≈约等于${bean.getCash()}元"
        // The adapter and its click listener are built once; later loads only push new data
        // through updateData. The RecyclerView's adapter is assigned again on every bind.
        if (withdrawAdapter==null){
            withdrawAdapter = WithdrawAdapter(this,bean,object :WithdrawAdapter.WithdrawItemListener{
                override fun onItemClick(itemClickData: WithdrawItemBean?) {
                    // Options of type register need a reward video before withdrawing. Any other
                    // option, or a null item, opens AwardActivity with the option's unitId and
                    // cash, using 0.0 when cash is missing.
                    if (itemClickData != null && itemClickData.type=="register"){
                        AdManager.getInstance().showRewardVideo(
                            this@WithdrawActivity,
                            itemClickData.carrierType ?: "",
                            object : AdLoadListener {
                                // Records that the first ad was closed, so a failure reported
                                // after closing does not start the fallback loader.
                                private var closed = false
                                override fun onAdClose() {
                                    closed = true
                                }

                                override fun onAdFail() {
                                    if (closed) return
                                    // Fallback path: a second reward video via AdRewardLoader,
                                    // whose reward also requests the withdrawal.
                                    AdRewardLoader.loadRewardVideo(
                                        this@WithdrawActivity,
                                        itemClickData.carrierType ?: "",
                                        0,
                                        "",
                                        object : RewardCallback {
                                            override fun onAdClose() {
                                            }

                                            override fun onAdFail() {
                                                // The "活动太火爆了" toast is skipped when AdManager
                                                // already reports a loaded ad.
                                                if (AdManager.getInstance().isLoaded) return
                                                com.hjq.toast.ToastUtils.show("活动太火爆了，请稍候再试。")
                                            }

                                            override fun onReward() {
                                                withdrawPresenter.requestWithdraw(itemClickData.unitId)
                                            }
                                        })
                                }

                                override fun onReward() {
                                    // Only the reward callback triggers the withdrawal; closing or
                                    // failing without a reward requests nothing.
                                    withdrawPresenter.requestWithdraw(itemClickData.unitId)
                                }
                            }, 0, "")
                    }else{
                        val bundle = Bundle()
                        bundle.putString("mUnitId", itemClickData?.unitId)
                        bundle.putDouble("mCash", itemClickData?.cash ?: 0.0)
                        bundle.putString(
                            "main_carrier_type",
                            "WITHDRAWAL_WELFARE_SUCCEED"
                        )
                        ExpressAdManager.closeInMoney("CARRIER_WITH_CASH")
                        openActivity(AwardActivity::class.java, bundle)
                    }
                }

                override fun onItemShown(view: View?) {
                    // The mask is placed 500 ms after the item is shown. Once maskShown is true,
                    // the call does nothing.
                    view?.postDelayed({ showMask(view) }, 500)
                }
            })
        }else{
            withdrawAdapter?.updateData(bean)
        }

        findViewById<RecyclerView>(R.id.recy_view).adapter = withdrawAdapter
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick calls HalfAdManager.show after the activity is gone.
        countDownTimer?.stop()
        countDownTimer = null
        HalfAdManager.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
        withdrawPresenter.loadData()
    }

    /**
     * Public entry that skips the reward-video gate and goes straight to requestWithdraw.
     */
    fun withdraw(unitId:String){
        withdrawPresenter.requestWithdraw(unitId)
    }

    private fun startCountDown(){
        if (!HalfAdManager.getInstance().canShow(this)) return

        // 5000 ms total with 1000 ms ticks, and HalfAdManager.show is called on every tick.
        // Closing an ad stops the timer, so no further ticks request ads.
        countDownTimer = CountDownTimerSupport(5 * 1000, 1000)
        countDownTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(l: Long) {
                HalfAdManager.getInstance().show(this@WithdrawActivity, "CARRIER_WITH_CASH", object : AdLoadListener {
                    override fun onAdClose() {
                        // The isFinishing check and the null check cover an ad close that arrives
                        // after onDestroy has stopped the timer and set it to null.
                        if (!isFinishing && countDownTimer!= null) {
                            //取消定时器
                            countDownTimer!!.stop()
                        }
                    }

                    override fun onAdFail() {
                    }

                    override fun onReward() {
                    }
                })
            }

            override fun onFinish() {}
        })
        // 开始定时器
        countDownTimer?.start()
    }
}
