/*
 * Runs a step-reward screen: each resume reloads the express ad into fl_ad_walk and asks
 * WalkPresenter for data, which comes back through bindData to fill the StepView. Taps on the step
 * view either call the presenter's drinkWater or start a rewarded video through showRewardAd,
 * which uses the bubble amount stored by the last bindData. showRewardAd checks the daily video
 * count and AdManager's busy flag, then opens AwardActivity with the coin, carrier type and extra
 * id once a reward arrives. If the first video closes unrewarded, one more attempt goes through
 * AdRewardLoader. onDestroy clears the animation, ad container, InMoneyExpress state and presenter
 * link.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import cc.task.AppConfig
import cc.task.WalkPresenter
import cc.task.WalkRewardListener

import com.hjq.toast.ToastUtils
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.ad.express.ExpressAdCallback
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.ad.express.InMoneyExpress
import com.seltalia.money.a.mvp.model.WalkBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.StepView
import com.seltalia.money.app.utils.ViewUtils

import kotlinx.android.synthetic.main.activity_walk.*

class WalkActivity : BaseActivity(), View.OnClickListener, WalkRewardListener, StepView.StepViewListener {

    // Created on first use, which is the attachView call in initViewsAndEvents.
    private val walkPresenter: WalkPresenter by lazy { WalkPresenter() }
    // Set in initViewsAndEvents and nulled in onDestroy; the safe calls make ad callbacks that
    // arrive after that do nothing.
    private var adContainer: FrameLayout? = null

    // Stays 0 until the first bindData, so a bubble tap before data arrives asks for a 0-coin
    // video.
    private var bubbleCoin = 0


    // Reward button path: carrier "WALK" and an empty extra id.
    override fun onRewardClick(coin: Int) {
        showRewardAd(coin, "WALK", "")
    }

    // Index 0 is the drink button and goes to the presenter; any other index is a bubble and plays
    // a "WALK_BUBBLE" video worth bubbleCoin. The express ad is closed first for every index.
    override fun clickWater(index: Int, waterCoin: String) {
        ExpressAdManager.closeInMoney("WALK")
        if (index == 0) {
            walkPresenter.drinkWater()
        } else {
            showRewardAd(bubbleCoin, "WALK_BUBBLE", "")
        }
    }


    override fun initViewsAndEvents() {
        // Attached here, before onResume calls loadData, so the presenter has a view when results
        // come back.
        walkPresenter.attachView(this)
        adContainer = findViewById(R.id.fl_ad_walk)
        initListener()
    }

    override fun bindData(data: WalkBean) {
        svWalk.setThreeBtnGone()
        this.bubbleCoin = data.bubbleCoin
        // Bubbles are numbered from 1: with bubbleCount 3, bubbles 1, 2 and 3 are each set with 0
        // as the second argument.
        for (i in 0 until data.bubbleCount){
            svWalk.setWaterTextviewLayout(i + 1, 0)
        }
        svWalk.setWaterMaxProgress(data.maxWalk)
        // Both the current walk and maxWalk are passed, for example 3000 of 6000.
        svWalk.setWaterProgress(data.walk, data.maxWalk)
        // isWalk only picks the button state; the text is taken from walkText in both cases.
        if (data.isWalk) {
            svWalk.setTvDrinkBtnEnable()
        } else {
            svWalk.setTvDrinkBtnNone()
        }
        svWalk.setTvDrinkBtnText(data.walkText)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_walk
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivWalkBack -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call guards against the synthetic view lookup returning null during teardown.
        svWalk?.destroyAnim()
        adContainer?.removeAllViews()
        adContainer = null
        // Reset before the presenter is detached so InMoneyExpress holds no state from this
        // screen.
        InMoneyExpress.instance.reset()
        walkPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including return from AwardActivity, so both the ad and the step
        // data are refreshed after a reward.
        loadExpressAd()
        walkPresenter.loadData()
    }


    private fun loadExpressAd() {
        ExpressAdManager.loadInMoney(object : ExpressAdCallback {
            override fun loadSuccess(inMoneyView: FrameLayout?) {
                if (inMoneyView != null) {
                    // A View can have only one parent, so it is detached from any earlier one
                    // before addView; without this, addView throws.
                    ViewUtils.removeFromParent(inMoneyView)
                    adContainer?.removeAllViews()
                    adContainer?.addView(inMoneyView)
                }
            }

            override fun renderSuccess(inMoneyView: FrameLayout?): Boolean {
                // The return value reports whether the view was placed: false while finishing or
                // for a null view, true only after it is attached.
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
        }, "WALK")
    }

    private fun initListener() {
        ivWalkBack.setOnClickListener(this)
        svWalk.setStepViewListener(this)
    }

    private fun showRewardAd(coin: Int, carrierType: String, extraId: String) {
        // The daily count is checked before the busy flag; any value at or below 0 stops here,
        // before AdManager is touched.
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
                    // One flag per video request; onReward sets it, so a close that comes after a
                    // reward skips the fallback load.
                    private var rewarded = false

                    override fun onAdClose() {
                        if (rewarded) {
                            return
                        }
                        // Fallback load for an unrewarded close, with the same coin, carrier and
                        // extra id as the first request.
                        AdRewardLoader
                                .loadRewardVideo(
                                        this@WalkActivity,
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
                                                // This fallback path builds the same bundle as
                                                // onReward below, with the same keys, so
                                                // AwardActivity gets the same values from both
                                                // paths.
                                                ExpressAdManager.closeInMoney(carrierType)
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
                        ExpressAdManager.closeInMoney(carrierType)
                        val bundle = Bundle()
                        bundle.putInt("main_cur_coin", coin)
                        bundle.putString("main_carrier_type", carrierType)
                        bundle.putString("main_extra_id", extraId)
                        openActivity(AwardActivity::class.java, bundle)
                    }
                }, coin, extraId)
    }
}
