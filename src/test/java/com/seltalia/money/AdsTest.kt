/*
 * Exercises the app's ad flows under Robolectric against a stub backend. It covers reward videos
 * through AdManager, the award screen that credits a carrier's coins, feed ads through
 * ExpressAdManager, and the ad ids that AdConfigManager saves. Every test starts from a reset app
 * with a device login, opens screens through AppHost and moves app time forward with AppHost.run,
 * which returns the activity it ends on. Results are read from the events list that the listeners
 * fill, from the stub server's user state and received paths, and from logs under the AppLog tag.
 * The shadow classes at the end replace ad SDK methods, chosen per test through Config, to give no
 * fill, a failed render or a self-rendered feed ad.
 */
package com.seltalia.money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.a.advertise.InFormationFlowAdActivity
import com.seltalia.money.a.mvp.model.GroAdcodeBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.activitys.RewardActivity
import com.seltalia.money.a.ui.activitys.WithdrawActivity
import com.seltalia.money.ad.express.ExpressAdCallback
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.ad.express.InPiggyExpress
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.money.app.manager.AdRouter
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val server = StubServer.start()
    /**
     * Starts empty for every test because JUnit builds a new instance for each test method, so the
     * order asserted on is only that test's callbacks.
     */
    private val events = ArrayList<String>()

    @Before
    fun setUp() {
        // The reset comes before the login so that the login lands in an empty app; tests then add
        // coins to the one user it creates.
        freshApp()
        loginDevice()
    }

    /**
     * single() fails the test if the login left no user or more than one on the server.
     */
    private fun user() = server.state.users().single()

    /**
     * Ad calls need an Activity, so MainActivity is started through AppHost as their host.
     */
    private fun host(): Activity = AppHost.startActivity(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))

    /** Records what a screen hears of its reward video. */
    private val listener = object : AdLoadListener {
        override fun onAdShow() { events += "show" }
        override fun onAdFail() { events += "fail" }
        override fun onReward() { events += "reward" }
    }

    /** The fallback loader's callback; a reward opens the award screen as the screens do. */
    private fun fallback(activity: Activity, coin: Int, carrierType: String) = object : RewardCallback {
        override fun onAdFail() { events += "fallback fail" }
        override fun onReward() {
            events += "fallback reward"
            // Carries the same extras that AwardActivity reads in the first test, so a fallback
            // reward is credited through the award screen like any other.
            val extras = Bundle()
            extras.putInt("main_cur_coin", coin)
            extras.putString("main_carrier_type", carrierType)
            activity.startActivity(Intent(activity, AwardActivity::class.java).putExtras(extras))
        }
    }

    /**
     * A missing view throws here instead of returning empty text, so a wrong id fails loudly.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theAwardScreenCreditsTheCarriersCoinsAndShowsTheNewBalance() {
        // Starting at 5000 coins makes the credit visible as a sum: 5000 + 300 = 5300, which the
        // balance line shows as 0.53 yuan, that is 10000 coins to the yuan.
        user().changeCoins(5000, "SIGN", "签到")
        val award = AppHost.startActivity(Intent(RuntimeEnvironment.getApplication(), AwardActivity::class.java)
            .putExtra("main_cur_coin", 300).putExtra("main_carrier_type", "HOMEWATER").putExtra("main_extra_id", "w7"))
        // Gives the award screen time to send its credit request and refresh its views before the
        // assertions read them.
        AppHost.run(1500)

        assertEquals(5300, user().coin)
        // The coin record keeps the carrier type from the intent, so the credit can be traced to
        // its source.
        assertEquals("HOMEWATER", user().coinRecords.last().carrierType)
        assertEquals("+300金币", text(award, R.id.tv_award_coin))
        assertEquals("当前金币：5300≈0.53元", text(award, R.id.tv_award_balance))
        award.findViewById<TextView>(R.id.tv_award_close).performClick()
        assertTrue(award.isFinishing)
    }

    @Test
    fun aCarrierWithoutCoinsOnlyShowsItsMessageAndCreditsNothing() {
        // No main_cur_coin extra is sent, so this carrier has nothing to credit and the screen
        // only shows its title.
        val award = AppHost.startActivity(Intent(RuntimeEnvironment.getApplication(), AwardActivity::class.java)
            .putExtra("main_carrier_type", "WITHDRAW_SUCCESSFULLY"))
        AppHost.run(1500)

        assertEquals("提现成功", text(award, R.id.tv_award_title))
        assertEquals(0, user().coin)
        // server.received() lists the paths the backend was asked for; the credit path must be
        // missing from it.
        assertFalse(server.received().contains("award/receive"))
    }

    @Test
    fun aConfirmedWelfareAmountIsWithdrawnByTheWithdrawScreenBelow() {
        // 60000 coins cover the 50000 that 5.0 yuan comes to at the rate above.
        user().changeCoins(60000, "SIGN", "签到")
        // The withdraw screen is opened first so that it lies beneath the award screen that
        // confirms the amount.
        AppHost.startActivity(Intent(RuntimeEnvironment.getApplication(), WithdrawActivity::class.java))
        AppHost.run(1000)
        val award = AppHost.startActivity(Intent(RuntimeEnvironment.getApplication(), AwardActivity::class.java)
            .putExtra("main_carrier_type", "WITHDRAWAL_WELFARE_SUCCEED").putExtra("mUnitId", "cash_5").putExtra("mCash", 5.0))
        assertEquals("提现5.0元", text(award, R.id.tv_award_title))

        award.findViewById<TextView>(R.id.tv_award_close).performClick()
        // Closing the award screen starts the withdrawal; after 1500 ms the activity in front is a
        // second award screen reporting success.
        val done = AppHost.run(1500)
        assertEquals(1, user().withdrawals.size)
        assertEquals("WITHDRAW_SUCCESSFULLY", done.intent.getStringExtra("main_carrier_type"))
        assertEquals("提现成功", text(done, R.id.tv_award_title))
    }

    @Test
    @Config(instrumentedPackages = ["com.bytedance.msdk"], shadows = [NoFillOnPrimarySlot::class])
    fun anEmptyWaterfallSwitchesTheNextRequestsToTheFallbackSlot() {
        val activity = host()
        val manager = AdManager.getInstance()
        // Under NoFillOnPrimarySlot the first request goes to the common full slot, gets no fill
        // and ends in a single fail.
        manager.showRewardVideo(activity, "WALK", listener, 50, "")
        AppHost.run(300)

        assertEquals(listOf("fail"), events)
        // That empty result turns the slot switch on and also blocks it, which is what the second
        // request below runs into.
        assertTrue(AdManager.isSwitchEnabled())
        assertTrue(AdManager.isSwitchBlocked())

        manager.showRewardVideo(activity, "WALK", object : AdLoadListener {
            override fun onAdFail() {
                events += "switched"
                // Only the fallback loader, on a slot other than the common full one, gets a load
                // from the shadow and so a reward.
                AdRewardLoader.loadRewardVideo(activity, "WALK", 50, "", fallback(activity, 50, "WALK"))
            }
        }, 50, "")
        AppHost.run(3000)

        assertEquals(listOf("fail", "switched", "fallback reward"), events)
        assertEquals(1, AdManager.getSwitchIndex())
        // The 50 coins reach the server through the award screen that the fallback callback opens.
        assertEquals(50, user().coin)
    }

    @Test
    @Config(shadows = [NoFillOnAnySlot::class])
    fun theFifthRequestWithinAMinuteIsLimitedAndGetsOnlyAToast() {
        val activity = host()
        val manager = AdManager.getInstance()
        // Five requests 100 ms apart: the first four each end in a no-fill fail, and the fifth is
        // refused before loading with only the toast.
        repeat(5) {
            manager.showRewardVideo(activity, "WALK", listener, 10, "")
            AppHost.run(100)
        }

        assertTrue(manager.isRequestLimited)
        assertEquals(List(4) { "fail" }, events)
        assertEquals("活动太火爆了，请稍候再试~~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aShowWhileTheVideoStillLoadsFailsAndLeavesTheRequestLoading() {
        val activity = host()
        val manager = AdManager.getInstance()
        // Both calls run without the looper turning, so the second finds the first still loading;
        // both report fail while the manager stays busy.
        repeat(2) { manager.showRewardVideo(activity, "WALK", listener, 10, "") }

        assertEquals(List(2) { "fail" }, events)
        assertTrue(manager.isBusy)
        assertFalse(ShadowLog.getLogsForTag("AppLog").any { it.msg.contains("999995") })
    }

    @Test
    fun aFeedAdIsLoadedForTheCarrierAndHandedIntoTheCallersContainer() {
        val activity = host()
        // Closing the feed ad for the carrier, then running 300 ms, leaves a fresh ad loaded for
        // the request below.
        ExpressAdManager.closeInMoney("WALK")
        AppHost.run(300)
        val container = FrameLayout(activity)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(container)

        ExpressAdManager.loadInMoney(object : ExpressAdCallback {
            override fun renderSuccess(layout: FrameLayout?) = false
            override fun loadSuccess(adView: FrameLayout?) {
                container.addView(adView)
            }
            override fun loadFail() { events += "fail" }
        }, "WALK")
        AppHost.run(300)

        assertTrue(events.isEmpty())
        // The view handed to loadSuccess holds the express frame, which holds exactly one child.
        val express = container.findViewById<FrameLayout>(R.id.iv_listitem_express)
        assertNotNull(express)
        assertEquals(1, express.childCount)
        // A report with eventType 3 for the carrier shows the load was logged against WALK.
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.contains("\"eventType\":\"3\"") && it.msg.contains("WALK") })
    }

    /** A caller that asks for a feed ad while it still loads. */
    private val waiting = object : ExpressAdCallback {
        override fun renderSuccess(layout: FrameLayout?) = true
        override fun loadSuccess(adView: FrameLayout?) { events += "loaded" }
        override fun loadFail() { events += "fail" }
    }

    /**
     * Each load is asked right after its close, with no looper turn between them, so both callers
     * wait on requests still in flight; the 300 ms run then delivers the shadows' 50 ms replies.
     */
    private fun askBothFeedAdsWhileTheyLoad() {
        host()
        ExpressAdManager.closeInMoney("WALK")
        // The same callback serves both kinds, so events gets one entry from each, and each test
        // expects exactly two.
        ExpressAdManager.loadInMoney(waiting, "WALK")
        ExpressAdManager.closeInPiggy("PIGGY_VEDIO")
        ExpressAdManager.loadInPiggy(waiting, "PIGGY_VEDIO", null)
        AppHost.run(300)
    }

    @Test
    @Config(shadows = [NoFeedFill::class])
    fun aFeedAdRequestThatFailsWhileTheCallerWaitsEndsInLoadFail() {
        askBothFeedAdsWhileTheyLoad()
        assertEquals(listOf("fail", "fail"), events)
    }

    @Test
    @Config(shadows = [NoFeedRender::class])
    fun aFeedAdThatFailsToRenderWhileTheCallerWaitsEndsInLoadFail() {
        askBothFeedAdsWhileTheyLoad()
        assertEquals(listOf("fail", "fail"), events)
    }

    @Test
    @Config(shadows = [SelfRenderedFeedOfAnOtherMode::class])
    fun aSelfRenderedFeedAdReachesTheCallerThatWaitsForIt() {
        askBothFeedAdsWhileTheyLoad()
        assertEquals(listOf("loaded", "loaded"), events)
    }

    @Test
    fun thePiggyBankFeedAdClosesOntoTheRewardScreenWithTheCoinsPaidOut() {
        // 1000 coins plus a piggy bank of 500 give 1500 after payout, shown as 0.15 yuan at 10000
        // coins to the yuan.
        user().changeCoins(1000, "SIGN", "签到")
        user().piggyBankCoin = 500
        host()
        ExpressAdManager.closeInPiggy("PIGGY_VEDIO")
        AppHost.run(300)
        // Closing the piggy feed ad and running 300 ms has loaded the next one, which AdRouter
        // needs in order to show the flow screen.
        assertTrue(InPiggyExpress.instance.isAdReady)

        AdRouter.showAd("PIGGY_VEDIO", "flow", 500)
        val flow = AppHost.run(500)
        assertTrue(flow is InFormationFlowAdActivity)
        assertEquals(1, flow.findViewById<FrameLayout>(R.id.fl_ad).childCount)

        // Closing the flow screen pays the piggy bank out and opens the reward screen.
        flow.findViewById<android.view.View>(R.id.tv_close).performClick()
        val reward = AppHost.run(1000)
        assertTrue(reward is RewardActivity)
        assertEquals("500金币已到账", text(reward, R.id.tvAwardContent))
        assertEquals("(当前金币数：1500≈0.15元)", text(reward, R.id.tvAwardCash))
        assertEquals(1500, user().coin)
        assertEquals(0, user().piggyBankCoin)
        // The back arrow is only checked after a further 3000 ms.
        AppHost.run(3000)
        assertEquals(android.view.View.VISIBLE, reward.findViewById<android.view.View>(R.id.ivAwardBack).visibility)
    }

    @Test
    fun theServersAdIdsAreReadBackUnderTheKeysTheyWereSavedToAndUsedByTheLoaders() {
        val config = GroAdcodeBean()
        // The main group's express and video ids feed the money loaders, and the ordinary group's
        // interstitial id becomes the common full id.
        config.gromoreAdcodes_main = GroAdcodeBean.AdcodeGroup().apply { groExpress = "express-9"; groVideo = "video-9" }
        config.gromoreAdcodes_ordinary = GroAdcodeBean.AdcodeGroup().apply { groNewInterstitial = "full-9" }
        // All three groups are set before saving.
        config.gromoreAdcodes_outer_timing = GroAdcodeBean.AdcodeGroup()
        AdConfigManager.saveAdConfig("gromore-app-9", config)

        assertEquals("express-9", AdConfigManager.getMoneyExpressId())
        assertEquals("video-9", AdConfigManager.getMoneyVideoId())
        assertEquals("full-9", AdConfigManager.getCommonFullId())
        // Closing the money feed ad starts a new load, and its report names the saved express id,
        // which shows the loader reads the saved key.
        ExpressAdManager.closeInMoney("WALK")
        AppHost.run(300)
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.contains("\"adid\":\"express-9\"") })
    }
}

/** The GroMore stand-in as a network with no fill on the primary (common full) slot. */
@Implements(GMFullVideoAd::class)
class NoFillOnPrimarySlot {
    @RealObject
    lateinit var ad: GMFullVideoAd

    /**
     * The ad's network rit id tells the slots apart: the common full slot fails with no fill, and
     * every other slot marks the ad ready and reports a load, each after 50 ms on the main looper.
     */
    @Implementation
    fun loadAd(slot: GMAdSlotFullVideo?, callback: GMFullVideoAdLoadCallback) {
        val main = Handler(Looper.getMainLooper())
        if (ad.adNetworkRitId == AdConfigManager.getCommonFullId()) {
            main.postDelayed({ callback.onFullVideoLoadFail(AdError(40041, "no fill")) }, 50)
        } else {
            main.postDelayed({
                // The ready field is set before the load callback, so the ad already reads as
                // ready when the app reacts to that callback.
                ReflectionHelpers.setField(ad, "ready", true)
                callback.onFullVideoAdLoad()
            }, 50)
        }
    }
}

/** The GroMore stand-in as a network with no reward video to give. */
@Implements(GMFullVideoAd::class)
class NoFillOnAnySlot {
    @Implementation
    fun loadAd(slot: GMAdSlotFullVideo?, callback: GMFullVideoAdLoadCallback) {
        // Every slot fails the same way, so both the primary and the fallback path end unrewarded.
        Handler(Looper.getMainLooper()).postDelayed({ callback.onFullVideoLoadFail(AdError(20001, "no fill")) }, 50)
    }
}

/** The GroMore stand-in as a network with no feed ad to give. */
@Implements(GMUnifiedNativeAd::class)
class NoFeedFill {
    @Implementation
    fun loadAd(slot: GMAdSlotNative?, callback: GMNativeAdLoadCallback) {
        // Each feed load fails 50 ms later, on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({ callback.onAdLoadedFail(AdError(20001, "no fill")) }, 50)
    }
}

/** The GroMore stand-in's feed ads, each failing to render. */
@Implements(GMNativeAd::class)
class NoFeedRender {
    @RealObject
    lateinit var ad: GMNativeAd

    @Implementation
    fun render() {
        // The express listener is read from the real ad's private field, so the render failure
        // reaches the same listener the app registered.
        val listener = ReflectionHelpers.getField<GMNativeExpressAdListener>(ad, "listener")
        Handler(Looper.getMainLooper()).post { listener.onRenderFail(android.view.View(RuntimeEnvironment.getApplication()), "render failed", 1) }
    }
}

/** The GroMore stand-in's feed ads as self-rendered ones of an image mode the app has no layout for. */
@Implements(GMNativeAd::class)
class SelfRenderedFeedOfAnOtherMode {
    /**
     * Reporting the ad as not express sends it down the app's self-rendered path.
     */
    @Implementation
    fun isExpressAd() = false

    @Implementation
    fun getAdImageMode() = 99
}
