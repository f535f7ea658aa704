/*
 * Runs a water check-in screen: each resume reloads the express ad into fl_ad_water and asks
 * WaterPresenter for data, which bindData uses to set WaterView progress, button state and an
 * optional countdown. A drink tap goes to the presenter, and the reward button starts a
 * "HOMEWATER" rewarded video through showRewardAd. That method checks the daily video count and
 * AdManager's busy flag, then opens AwardActivity once a reward arrives, with one fallback load
 * through AdRewardLoader if the first video closes unrewarded. The countdown is stopped in both
 * onPause and onDestroy, and the next resume rebuilds it through loadData.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import cc.task.AppConfig
import cc.task.WaterPresenter
import cc.task.WaterRewardListener

import com.hjq.toast.ToastUtils
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.ad.express.ExpressAdCallback
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.ad.express.InMoneyExpress
import com.seltalia.money.a.mvp.model.WaterBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.WaterView
import com.seltalia.money.app.utils.ViewUtils

import kotlinx.android.synthetic.main.activity_water.*

class WaterActivity : BaseActivity(), View.OnClickListener, WaterView.WaterViewListener,
    WaterRewardListener {

    // Set in initViewsAndEvents and nulled in onDestroy, so late ad callbacks do nothing through
    // the safe calls.
    private var adContainer: FrameLayout? = null
    // Created on first use, when initViewsAndEvents attaches it.
    private val waterPresenter: WaterPresenter by lazy { WaterPresenter() }

    override fun initViewsAndEvents() {
        // Attached before onResume's loadData, so results have a view to reach.
        waterPresenter.attachView(this)
        adContainer = findViewById(R.id.fl_ad_water)
        initListener()
    }

    override fun bindData(data: WaterBean) {
        wvWater.setWaterMaxProgress(data.canGetCoinMax)
        // Progress is given against canGetCoinMax, for example complete 4 of 8.
        wvWater.setWaterProgress(data.complete, data.canGetCoinMax)
        if (data.isStatus) {
            wvWater.setTvDrinkBtnEnable()
        } else {
            wvWater.setTvDrinkBtnNone()
        }

        // A positive nextClickTime shows a countdown with "打卡" text; 0 or less hides the timer and
        // shows the coin text instead.
        if (data.nextClickTime > 0) {
            wvWater.setTvDrinkBtnText("喝水打卡")
            // The old timer is closed before a new one starts, so repeated bindData calls from
            // each resume do not stack countdowns.
            wvWater.closeWaterViewTime()
            wvWater.setWaterViewTime(this, data.nextClickTime)
        } else {
            wvWater.setTvDrinkBtnText("喝水领金币")
            wvWater.setWaterViewTimeGone()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_water
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    // Reward button path: carrier "HOMEWATER" and an empty extra id.
    override fun onRewardClick(coin: Int) {
        showRewardAd(coin, "HOMEWATER", "")
    }

    // Only index 0 reaches the presenter; the express ad is closed for every index, including ones
    // that do nothing else.
    override fun clickWater(index: Int, waterCoin: String) {
        if (index == 0) {
            waterPresenter.drinkWater()
        }
        ExpressAdManager.closeInMoney("HOMEWATER")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivWaterBack -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        wvWater?.destroyAnim()
        wvWater?.closeWaterViewTime()
        adContainer?.removeAllViews()
        adContainer = null
        InMoneyExpress.instance.reset()
        waterPresenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown while the screen is hidden; onResume reloads data, and bindData
        // starts it again.
        wvWater?.closeWaterViewTime()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from AwardActivity refreshes both the ad and the
        // progress.
        loadExpressAd()
        waterPresenter.loadData()
    }

    private fun loadExpressAd() {
        ExpressAdManager.loadInMoney(object : ExpressAdCallback {
            override fun loadSuccess(inMoneyView: FrameLayout?) {
                if (inMoneyView != null) {
                    // A View can have only one parent, so it is detached first; addView would
                    // throw otherwise.
                    ViewUtils.removeFromParent(inMoneyView)
                    adContainer?.removeAllViews()
                    adContainer?.addView(inMoneyView)
                }
            }

            override fun renderSuccess(inMoneyView: FrameLayout?): Boolean {
                // Returns false while finishing or for a null view, true only once the view is
                // attached.
                if (isFinishing) {
                    return false
                }
                if (inMoneyView != null) {
                    ViewUtils.removeFromParent(inMoneyView)
                    adContainer?.removeAllViews()
                    adContainer?.addView(inMoneyView)
                    return true
                }
                return false
            }

            // On failure the container keeps whatever it already shows.
            override fun loadFail() {
            }
        }, "HOMEWATER")
    }

    private fun initListener() {
        ivWaterBack.setOnClickListener(this)
        wvWater.setWaterViewListener(this)
    }

    private fun showRewardAd(coin: Int, carrierType: String, extraId: String) {
        // The daily count is checked first; any value at or below 0 stops here before AdManager is
        // used.
        if (AppConfig.videoSurplus <= 0) {
            showToast("今日视频已看完，请明天再来吧")
            return;
        }
        if (AdManager.getInstance().isBusy) {
            ToastUtils.show("活动太火爆了，请稍候再试~~")
            return
        }
        AdManager.getInstance()
            .showRewardVideo(this, carrierType, object : AdLoadListener {
                // One flag per request; set in onReward, so a close that comes after a reward
                // skips the fallback load.
                private var rewarded = false

                override fun onAdClose() {
                    if (rewarded) {
                        return
                    }
                    // Fallback load with the same coin, carrier and extra id, started only when
                    // the video closed unrewarded.
                    AdRewardLoader
                        .loadRewardVideo(
                            this@WaterActivity,
                            carrierType,
                            coin,
                            extraId,
                            object : RewardCallback {
                                override fun onAdShow() {}
                                // Shows the toast only when AdManager is not busy.
                                override fun onAdFail() {
                                    if (AdManager.getInstance().isBusy) {
                                        return
                                    }
                                    ToastUtils.show("活动太火爆了，请稍候再试。")
                                }

                                override fun onReward() {
                                    // Closes the fixed "HOMEWATER" ad rather than carrierType; the
                                    // only caller, onRewardClick, passes that same value.
                                    ExpressAdManager.closeInMoney("HOMEWATER")
                                    val bundle = Bundle()
                                    bundle.putInt("main_cur_coin", coin)
                                    bundle.putString(
                                        "main_carrier_type",
                                        carrierType
                                    )
                                    bundle.putString("main_extra_id", extraId)
                                    openActivity(
                                        AwardActivity::class.java,
                                        bundle
                                    )
                                }
                            })
                }

                override fun onReward() {
                    rewarded = true
                    ExpressAdManager.closeInMoney("HOMEWATER")
                    val bundle = Bundle()
                    bundle.putInt("main_cur_coin", coin)
                    bundle.putString("main_carrier_type", carrierType)
                    bundle.putString("main_extra_id", extraId)
                    openActivity(AwardActivity::class.java, bundle)
                }
            }, coin, extraId)
        
    }
}
