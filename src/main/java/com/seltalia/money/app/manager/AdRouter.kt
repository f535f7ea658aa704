/*
 * Picks a player by the type string. A "full" video that fails falls back to the reward-video
 * loader, and a reward video that fails ends in a toast. Success on every path opens
 * RewardActivity with the same carrier, type and coins.
 */
package com.seltalia.money.app.manager

import cc.task.AppManager
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.a.advertise.InFormationFlowAdActivity
import com.seltalia.money.a.ui.activitys.RewardActivity
import com.seltalia.money.app.utils.ToastUtils

/**
 * Plays the ad the piggy bank offers for a carrier: a feed ad ("flow") on its own screen, a
 * full-screen ("full") or reward ("vedio") video. Each ends on RewardActivity, which pays out the
 * piggy bank's coins.
 */
object AdRouter {
    fun showAd(carrierType: String, type: String?, coin: Int?) {
        // With no current activity nothing is shown.
        val activity = AppManager.getAppManager().currentActivity() ?: return
        val key = type ?: ""
        // A missing type or coin reaches the reward screen as "" or 0.
        val coins = coin ?: 0
        val fallback = object : RewardCallback {
            override fun onAdFail() = ToastUtils.show("活动太火爆了，请稍候再试。")

            override fun onReward() = RewardActivity.start(carrierType, key, coins, true)
        }
        // Any other type, null included, shows nothing.
        when (type) {
            "flow" -> InFormationFlowAdActivity.launch(carrierType, key, coins)
            "full" -> AdManager.getInstance().showRewardVideo(activity, carrierType, object : AdLoadListener {
                override fun onAdFail() = AdRewardLoader.loadRewardVideo(activity, carrierType, coins, key, fallback)

                override fun onReward() = RewardActivity.start(carrierType, key, coins, true)
            }, coins, key)
            "vedio" -> AdRewardLoader.loadRewardVideo(activity, carrierType, coins, key, fallback)
        }
    }
}
