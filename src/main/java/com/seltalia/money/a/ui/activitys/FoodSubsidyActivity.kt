/*
 * Shows a meal subsidy screen. On each resume it asks FoodSubsidyPresenter for a MealBean and
 * loads an express ad into the flSubsidykAd container, and onMealLoaded configures the svWalk view
 * from that bean. Taps arrive through clickWater: position 0 opens AwardActivity with the button
 * reward, and other positions either play a rewarded video, with AdRewardLoader as fallback, or
 * open AwardActivity with a not-available carrier type. videoCoin, buttonCoin and canClickVideo
 * are filled by onMealLoaded and read by clickWater, so taps before the first load see zero coins
 * and no video.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import cc.task.AppConfig
import cc.task.FoodSubsidyPresenter
import cc.task.FoodSubsidyView
import com.hjq.toast.ToastUtils
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.ad.express.ExpressAdCallback
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.ad.express.InMoneyExpress
import com.seltalia.money.a.mvp.model.MealBean
import com.seltalia.money.a.mvp.model.VideoAdingBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.a.ui.widgets.MealView
import com.seltalia.money.a.ui.widgets.StepView
import com.seltalia.money.app.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_food_subsidy.*

class FoodSubsidyActivity : BaseActivity(), View.OnClickListener,
    FoodSubsidyView,
    StepView.StepViewListener,MealView.MealViewListener {
    // Coin amounts from the latest MealBean: clickWater passes videoCoin to the reward video and
    // buttonCoin to AwardActivity.
    private var videoCoin = 0
    private var buttonCoin = 0
    private var canClickVideo = false
    // Set in initViewsAndEvents and nulled in onDestroy; the ad callbacks use safe calls, so a
    // callback that arrives after destruction adds nothing.
    private var adContainer: FrameLayout? = null

    private val foodSubsidyPresenter by lazy {
        FoodSubsidyPresenter()
    }

    // onResume triggers a load on every resume, so the view is reset with setThreeBtnGone before
    // the video slots are laid out again.
    override fun onMealLoaded(data: MealBean) {
        svWalk.setThreeBtnGone()
        videoCoin = data.vedioCoin
        buttonCoin = data.buttonCoin

        canClickVideo = data.isCanClickVedio

        // Slots are numbered from 1 because clickWater treats position 0 as the button; for
        // example, vedioCount 3 lays out slots 1, 2 and 3.
        for (x in 0 until data.vedioCount) {
            svWalk.setWaterTextviewLayout(x + 1, 0)
        }
        if (data.isCanClickButton) {
            svWalk.setTvDrinkBtnEnable()
        } else {
            svWalk.setTvDrinkBtnNone()
        }
        svWalk.setTvDrinkBtnText(data.buttonMsg)
    }

    override fun clickWater(position: Int, waterCoin: String) {
        // Position 0 is the button: this carrier's express ad is closed before leaving, and the
        // award screen gets buttonCoin with carrier type EATMEAL.
        if (position==0) {
            ExpressAdManager.closeInMoney("EATMEAL_SUBSIDY")
            val bundle = Bundle()
            bundle.putInt("main_cur_coin", buttonCoin);
            bundle.putString("main_carrier_type", "EATMEAL");
            openActivity(AwardActivity::class.java, bundle)
            return
        }

        if (canClickVideo) {
            val curCoin = videoCoin
            showRewardVideo(curCoin, "EATMEAL_SUBSIDY", "")
            // The slot's animation is cancelled as soon as the video is requested, even when
            // showRewardVideo returns early on a quota or busy check.
            svWalk.setCancelAnim(position)
        } else {
            // Without video permission, the award screen opens with only a carrier type and no
            // coin amount.
            ExpressAdManager.closeInMoney("EATMEAL_SUBSIDY")
            val bundle = Bundle()
            bundle.putString("main_carrier_type", "EATMEAL_SUBSIDY_NOT");
            openActivity(AwardActivity::class.java, bundle)
        }

    }

    override fun initViewsAndEvents() {
        foodSubsidyPresenter.attachView(this)
        adContainer = findViewById(R.id.flSubsidykAd)
        initListener()
    }

    override fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_food_subsidy
    }

    private fun initListener() {
        ivWalkBack.setOnClickListener(this)
        svWalk.setMealViewListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivWalkBack -> {
                finish()
            }
            else -> {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != adContainer) {
            adContainer!!.removeAllViews()
        }
        adContainer = null
        // svWalk and flSubsidykAd are synthetic view lookups, hence the safe calls; flSubsidykAd
        // is the same view that adContainer held.
        svWalk?.destroyAnim()
        flSubsidykAd?.removeAllViews()
        InMoneyExpress.instance.reset()
        foodSubsidyPresenter.detachView()
    }

    // Both loads repeat on every resume, including the return from AwardActivity, so the meal
    // state and the ad are refreshed after a reward.
    override fun onResume() {
        super.onResume()
        loadExpressAd()
        foodSubsidyPresenter.loadMeal()
    }

    private fun loadExpressAd() {
        try {
            ExpressAdManager.loadInMoney(object :ExpressAdCallback{
                override fun loadSuccess(container: FrameLayout?) {

                    // Each callback detaches the ad view from any earlier parent and makes it the
                    // container's only child, so if both fire the ad is moved rather than added
                    // twice.
                    container?.run {
                        ViewUtils.removeFromParent(this)
                        adContainer?.removeAllViews()
                        adContainer?.addView(this)
                    }
                }

                override fun renderSuccess(container: FrameLayout?): Boolean {
                    // Returns false while the screen is finishing, so no view is attached to a
                    // closing screen; otherwise it returns true only when a container was given.
                    if (isFinishing) {
                        return false
                    }

                    container?.run {
                        ViewUtils.removeFromParent(this)
                        adContainer?.removeAllViews()
                        adContainer?.addView(this)
                    }

                    return container != null
                }

                override fun loadFail() {
                }
            },"EATMEAL_SUBSIDY")
        } catch (e: Exception) {
            // Exceptions thrown while starting the load are printed and swallowed, which leaves
            // the ad area empty.
            e.printStackTrace()
        }
    }

    private fun showRewardVideo(curCoin: Int, carrierType: String, extraId: String) {
        // Two gates come before any ad: no remaining daily video quota in AppConfig, or AdManager
        // already busy. Each shows a toast and returns without cancelling anything else.
        if (AppConfig.videoSurplus <= 0) {
            showToast("今日视频已看完，请明天再来吧")
            return
        }
        if (AdManager.getInstance().isBusy) {
            ToastUtils.show("活动太火爆了，请稍候再试~~")
            return
        }

        var videoAdingBean = VideoAdingBean();
        videoAdingBean.carrierType = carrierType;
        videoAdingBean.curCoin = curCoin;
        videoAdingBean.extraId = extraId;
        AdManager.getInstance().showRewardVideo(this@FoodSubsidyActivity, carrierType, object : AdLoadListener {
            // Set once the ad is shown, so a failure reported after showing does not start the
            // fallback loader.
            private var rewarded = false
            override fun onAdShow() {
                rewarded = true
            }

            override fun onAdFail() {
                if (rewarded) {
                    return
                }
                // Fall back to the reward loader when the ad did not show
                AdRewardLoader
                    .loadRewardVideo(this@FoodSubsidyActivity, carrierType, curCoin, extraId, object : RewardCallback {
                        override fun onAdFail() {
                            // The fallback's failure toast is skipped while AdManager reports
                            // busy.
                            if (AdManager.getInstance().isBusy) {
                                return
                            }
                            ToastUtils.show("活动太火爆了，请稍候再试。")
                        }

                        override fun onAdShow() {
                        }

                        // Both reward paths behave the same: close this carrier's express ad, then
                        // open AwardActivity with the coin amount, carrier type and extra id.
                        override fun onReward() {
                            ExpressAdManager.closeInMoney(carrierType)
                            val bundle = Bundle()
                            bundle.putInt("main_cur_coin", curCoin);
                            bundle.putString("main_carrier_type", carrierType);
                            bundle.putString("main_extra_id", extraId);
                            openActivity(AwardActivity::class.java, bundle)
                        }
                    })
            }

            // Reward from the primary ad; it matches the fallback reward path.
            override fun onReward() {
                ExpressAdManager.closeInMoney(carrierType)
                val bundle = Bundle()
                bundle.putInt("main_cur_coin", curCoin);
                bundle.putString("main_carrier_type", carrierType);
                bundle.putString("main_extra_id", extraId);
                openActivity(AwardActivity::class.java, bundle)
            }
        },curCoin, extraId)
    }
}
