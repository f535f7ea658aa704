/*
 * Robolectric tests of the home tab on MainActivity, run against an in-process stub server whose
 * records each test edits before the screen opens. setUp signs the device in. A test then changes
 * that single account (mobile, fullToastFlag or blessingOfferedAt), and only then calls openMain,
 * so the tab's first requests already see the new values. Time moves forward through AppHost.run
 * and the main looper. The helpers walk from MainActivity to the home fragment's VideoFragment to
 * reach the countdown and red box views. Assertions check both the UI and the server's records of
 * coins and requests.
 */
package com.seltalia.money

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cc.task.AppConfig
import cc.task.GromoreFullVideoAd
import com.bytedance.sdk.dp.DrawFeedFragment
import com.bytedance.sdk.dp.IDPDrawListener
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.activitys.WxLoginActivity
import com.seltalia.money.a.ui.fragment.MoneyMainFragment
import com.seltalia.money.a.ui.fragment.VideoFragment
import com.seltalia.money.a.ui.widgets.CountDownVideoView
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Created with the test instance, so the server already exists when setUp signs the device in.
     */
    private val server = StubServer.start()
    /**
     * Only openMain assigns it, so a test that reads it before calling openMain fails on the
     * uninitialised lateinit.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        freshApp()
        loginDevice()
    }

    /**
     * single() fails the test if more than one account exists, so the helpers built on it assume
     * the device account is the only one.
     */
    private fun user() = server.state.users().single()

    /** The device's user with a mobile bound (isBoundUser true), signed in again. */
    private fun bindMobile() {
        // This changes the server record directly. The app sees the change only because the cached
        // user is cleared and loginDevice runs again, which gives a session for an account that
        // now has a mobile.
        user().mobile = "13800000001"
        UserManager.getInstance().clearUser()
        loginDevice()
    }

    /** Opens the main screen (home tab) and lets the backend answer before the feed's first video. */
    private fun openMain() {
        main = AppHost.startActivity(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        // Idling the main looper runs the queued startup work, including handling the backend's
        // answers, before any test looks at the feed.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun video(): VideoFragment {
        // The home tab is looked up by the tag FRAGMENT_TAG_ONE. The cast fails if another
        // fragment holds that tag, and single() fails unless exactly one VideoFragment is among
        // its children.
        val home = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_ONE") as MoneyMainFragment
        return home.childFragmentManager.fragments.filterIsInstance<VideoFragment>().single()
    }

    private fun countdown() = video().requireView().findViewById<CountDownVideoView>(R.id.cdvvYilanTime)

    /**
     * The countdown's first child is read as a TextView. It shows the seconds left, such as "15s",
     * or the claim label once time is up.
     */
    private fun label(view: View) = (view as ViewGroup).getChildAt(0).let { (it as TextView).text.toString() }

    private fun redbox() = video().requireView().findViewById<View>(R.id.rl_fragment_main_redbox)

    private fun redboxText() = video().requireView().findViewById<TextView>(R.id.tv_fragment_main_redbox).text.toString()

    /** Plays the feed until the watch-time countdown has run out. */
    private fun finishCountdown() {
        // The first 500 ms lets the first video start the countdown. The next 17500 ms outlasts
        // the 15 s the server grants, so the label must have switched to the claim text.
        AppHost.run(500)
        AppHost.run(17500)
        assertEquals("领取", label(countdown()))
    }

    @Test
    fun theFeedShowsAndTheCountdownRunsTheServersSecondsOnlyWhileANewVideoPlays() {
        openMain()
        // The feed is hosted in VideoFragment's own child container, not in the home fragment.
        val feed = video().childFragmentManager.findFragmentById(R.id.yilan_fragment_frame_container)
        assertTrue(feed is DrawFeedFragment)
        AppHost.run(500)
        val cdvv = countdown()
        assertTrue(cdvv.isPlaying)
        assertEquals("15s", label(cdvv))

        // The draw listener is pulled out of the feed's private params by reflection, so the test
        // can fire video events itself.
        val listener = ReflectionHelpers.getField<IDPDrawListener>(ReflectionHelpers.getField<Any>(feed, "params"), "listener")
        // Finishing a video stops the countdown. Continuing the same group_id "g1" keeps it
        // stopped, and only a new group "g2" starts it again, so replaying a video earns no watch
        // time.
        listener.onDPVideoCompletion(mapOf("group_id" to "g1"))
        assertFalse(cdvv.isPlaying)
        listener.onDPVideoContinue(mapOf("group_id" to "g1"))
        assertFalse(cdvv.isPlaying)
        listener.onDPVideoContinue(mapOf("group_id" to "g2"))
        assertTrue(cdvv.isPlaying)

        AppHost.run(17500)
        assertFalse(cdvv.isPlaying)
        assertEquals("领取", label(cdvv))
        main.onBackPressed() // within the tips' 3 s: the app closes without a crash
        // Back was pressed within the tips' 3 s window, so after the wait nothing is left in front
        // and AppHost.run returns null.
        assertNull(AppHost.run(3000))
    }

    @Test
    fun withoutAUserIdTheTabSignsInAsVisitorAndABoundUserClaimsTheCountdownThroughTheRewardVideo() {
        // The account has a mobile and fullToastFlag, but the cleared user leaves the app without
        // an id, so opening the tab must log in first.
        user().mobile = "13800000001"
        user().fullToastFlag = true
        UserManager.getInstance().clearUser()
        openMain()
        // Order matters: the login comes before the task message and the home video request.
        assertEquals(listOf("user/login", "user/getUserTaskMsg", "home/mainVideoMsg"), server.received().takeLast(3))
        assertTrue(UserManager.getInstance().isBoundUser)
        assertNull(ShadowDialog.getLatestDialog()) // no newcomer offer for a bound user
        finishCountdown()

        countdown().performClick()
        // Tapping the finished countdown goes through the reward video to AwardActivity. The
        // extras carry HOMEVEDIO_DOUBLE and the 200 coins.
        val award = AppHost.run(3000)
        assertTrue(award is AwardActivity)
        assertEquals("HOMEVEDIO_DOUBLE", award.intent.getStringExtra("main_carrier_type"))
        assertEquals(200, award.intent.getIntExtra("main_cur_coin", 0))
        // This follows from the fullToastFlag set on the account above.
        assertTrue(ReflectionHelpers.getField(GromoreFullVideoAd.getInstance(), "showToastTemp")) // the backend's full-watch rule
        AppHost.run(1000)
        // The extra second lets the server credit the 200 coins.
        assertEquals(200, user().coin)

        award.findViewById<View>(R.id.tv_award_close).performClick()
        // Waiting on the condition rather than a fixed time covers however long the return from
        // AwardActivity to the feed takes.
        runUntil { countdown().isPlaying }
        // One claim takes the day's allowance from 20 to 19.
        assertEquals(19, AppConfig.videoSurplus)
        assertTrue(countdown().isPlaying) // the next countdown runs
        // Either value is accepted, because runUntil can stop a tick after the new countdown
        // starts.
        assertTrue(label(countdown()) in listOf("15s", "14s"))
    }

    @Test
    fun theClaimAsksAGuestToLogInAndRefusesOverTheQuotaOrWhileAnAdIsBusy() {
        // An offer made a minute ago is past the box's wait; the blessing test shows 20 s ago
        // leaves 10 s, so the wait is 30 s.
        user().blessingOfferedAt = System.currentTimeMillis() - 60_000 // the red box is open at once
        openMain()
        AppHost.run(500)
        // As a guest, tapping the countdown opens WxLoginActivity with no "type" extra, unlike the
        // newcomer offer, which passes "Newcomer".
        countdown().performClick()
        val login = AppHost.run(300)
        assertTrue(login is WxLoginActivity)
        assertNull(login.intent.getStringExtra("type"))
        login.finish()
        AppHost.run(1000)

        user().mobile = "13800000001"
        UserManager.getInstance().clearUser()
        // Each reward record takes one from the day's count, as the resume test shows going from
        // 20 to 19, so twenty of them use up all 20.
        repeat(20) { user().changeCoins(10, "HOMEWATER", "奖励金币") }
        (main as MainActivity).refreshData()
        runUntil { AppConfig.videoSurplus == 0 }
        assertEquals(0, AppConfig.videoSurplus)
        assertEquals("可拆开", redboxText())
        // The box reads as openable, but with no videos left a tap only shows the toast for
        // today's videos being used up.
        redbox().performClick()
        assertEquals("今日视频已看完，请明天再来吧", ShadowToast.getTextOfLatestToast())

        AppHost.run(600)
        // With one video allowed locally and an ad already preloaded, the next tap is refused with
        // the busy toast and the app stays on MainActivity.
        AppConfig.videoSurplus = 1
        AdManager.getInstance().preloadAd(main)
        redbox().performClick()
        assertEquals("活动太火爆了，请稍候再试~~", ShadowToast.getTextOfLatestToast())
        assertTrue(AppHost.run(1500) is MainActivity)
    }

    @Test
    fun theBlessingBoxCountsDownTheServersSecondsThenClaimsItsCoins() {
        bindMobile()
        // An offer made 20 s ago shows 00:10 or 00:09 out of the 30 s wait. The box stays
        // unclickable until the wait runs out.
        user().blessingOfferedAt = System.currentTimeMillis() - 20_000
        openMain()
        assertEquals(View.VISIBLE, redbox().visibility)
        assertFalse(redbox().isClickable)
        assertTrue(redboxText() in listOf("00:10", "00:09"))

        // 10.5 s passes the remaining ten seconds, so the box becomes openable.
        AppHost.run(10500)
        assertEquals("可拆开", redboxText())
        redbox().performClick()
        val award = AppHost.run(3000)
        assertTrue(award is AwardActivity)
        assertEquals("BLESSINGBAG_DOUBLE", award.intent.getStringExtra("main_carrier_type"))
        // The box gives 300 coins, and the server's newest coin record carries the same
        // BLESSINGBAG_DOUBLE carrier.
        assertEquals(300, award.intent.getIntExtra("main_cur_coin", 0))
        AppHost.run(1000)
        assertEquals("BLESSINGBAG_DOUBLE", user().coinRecords.last().carrierType)
    }

    @Test
    fun aGuestIsOfferedTheNewcomerBonusWhichTheLoginCreditsToTheNewAccount() {
        openMain()
        // setUp's device login has no mobile, so the newcomer dialog appears as soon as the tab
        // opens.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("+3000金币", dialog.findViewById<TextView>(R.id.tv_newcomer_coin).text.toString())

        dialog.findViewById<View>(R.id.try_onClick).performClick()
        val login = AppHost.run(300)
        assertFalse(dialog.isShowing)
        assertTrue(login is WxLoginActivity)
        assertEquals("Newcomer", login.intent.getStringExtra("type"))

        // The WeChat login creates a separate server account with an openid. Only that account
        // receives the 3000 coins, as one record.
        login.findViewById<View>(R.id.tv_wx_login).performClick()
        assertTrue(AppHost.run(1500) is MainActivity)
        val account = server.state.users().single { it.openid != null }
        assertEquals(3000, account.coin)
        assertEquals("新人专享", account.coinRecords.single().title)
        // The CLDRManager log confirms the initialisation ran for the new account's pkId.
        assertEquals("init for user ${account.pkId}", ShadowLog.getLogsForTag("CLDRManager").last().msg)
        // The fourth tab child opens the my tab, where 3000 is shown with a thousands separator.
        main.findViewById<ViewGroup>(R.id.ll_main_tabs).getChildAt(3).performClick()
        AppHost.run(1500)
        assertEquals("3,000", main.findViewById<TextView>(R.id.item_title_gold_count).text.toString())
    }

    @Test
    fun theGuideShowsOnceForABoundUserAndGoesAtTheFirstTap() {
        bindMobile()
        openMain()
        AppHost.run(300)
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // The guide is added as the last child of the content view. It is recognised by the end of
        // its class name, since the type is not referenced here.
        val layer = content.getChildAt(content.childCount - 1)
        assertTrue(layer.javaClass.name.endsWith("GuideLayer"))
        assertTrue(UserManager.getInstance().isFrontPageGuide)

        // One ACTION_DOWN anywhere on the layer dismisses it, and after a second it is detached
        // from its parent.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        AppHost.run(1000)
        assertEquals(null, layer.parent)
        (main as MainActivity).refreshData()
        AppHost.run(500)
        assertFalse(content.getChildAt(content.childCount - 1).javaClass.name.endsWith("GuideLayer"))
    }

    @Test
    fun eachResumeCopiesTheServersConfigIntoTheApp() {
        openMain()
        // Opening the tab copies the server's values into AppConfig: 20 videos and an ad code key
        // of "AC" plus the account's pkId.
        assertEquals(20, AppConfig.videoSurplus)
        assertEquals("AC" + user().pkId, AppConfig.adcodeKey)
        assertTrue(UserManager.getInstance().isShowShreddedHair)
        assertEquals("main-video", AdConfigManager.getMoneyVideoId())

        user().changeCoins(100, "HOMEWATER", "奖励金币")
        AppHost.run(1000)
        (main as MainActivity).refreshData()
        runUntil { AppConfig.videoSurplus == 19 }
        assertEquals(19, AppConfig.videoSurplus)
        // The refresh reads the config again without a second login: only one user/login appears
        // among all requests.
        assertEquals(1, server.received().count { it == "user/login" })
    }
}
