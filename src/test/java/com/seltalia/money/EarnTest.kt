/*
 * Tests the earning screens: water cups, steps and bubbles, meal subsidies, scratch cards in a web
 * view, friend invitations and contributions, the wrapper pages and the push wake-up page. setUp
 * resets the app, leaves five videos for the day, fixes the backend clock at noon today and logs
 * in; the stub backend applies EarnRoutes.clock to its day and time rules. Most claims play a
 * reward video and end on AwardActivity, which awardOf checks through that screen's intent extras.
 * Coin totals are then read from the stub server's user.
 */
package com.seltalia.money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.task.AppConfig
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.mvp.model.ContributionBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.ContributionListActivity
import com.seltalia.money.a.ui.activitys.EraseActivity
import com.seltalia.money.a.ui.activitys.FoodSubsidyActivity
import com.seltalia.money.a.ui.activitys.IntviteFriendsActivity
import com.seltalia.money.a.ui.activitys.KeepHealthyActivity
import com.seltalia.money.a.ui.activitys.RedboxEraseActivity
import com.seltalia.money.a.ui.activitys.WalkActivity
import com.seltalia.money.a.ui.activitys.WaterActivity
import com.seltalia.money.a.ui.activitys.WrapperActivity
import com.seltalia.money.a.ui.activitys.WxLoginActivity
import com.seltalia.money.a.ui.fragment.FriendsFragment
import com.seltalia.money.a.ui.fragment.WzFragment
import com.seltalia.money.ad.express.ExpressAdManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.EarnRoutes
import com.seltalia.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class EarnTest {
    private val server = StubServer.start()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshApp()
        // With videos left, bubbles are not refused; one test sets this to 0 to get the refusal
        // toast.
        AppConfig.videoSurplus = 5
        // Noon falls in a meal window, so the meal screen offers lunch; at(10) in another test is
        // outside every window.
        at(12)
        loginDevice()
    }

    /** The backend's clock at this hour of today. */
    private fun at(hour: Int) {
        val zone = ZoneId.systemDefault()
        // A fixed clock does not advance; tests that need a later day wrap it with Clock.offset.
        EarnRoutes.clock = Clock.fixed(LocalDate.now().atTime(hour, 0).atZone(zone).toInstant(), zone)
    }

    /**
     * first(), not single(), because invitedFriends adds more users; the logged-in user is the one
     * created first.
     */
    private fun user() = server.state.users().first()

    private fun open(cls: Class<out Activity>, extras: Bundle = Bundle()): Activity {
        AppHost.startActivity(Intent(app, cls).putExtras(extras))
        return AppHost.run(2000)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** Runs until the reward video has played and asserts the award screen it opened. */
    private fun awardOf(coin: Int, carrierType: String, extraId: String = ""): Activity {
        // 4000 ms covers the video load, its playback and the opening of the award screen.
        val award = AppHost.run(4000)
        assertTrue(award is AwardActivity)
        assertEquals(coin, award.intent.getIntExtra("main_cur_coin", 0))
        assertEquals(carrierType, award.intent.getStringExtra("main_carrier_type"))
        // A missing extra id counts as empty, so callers leave extraId out for carriers that send
        // none.
        assertEquals(extraId, award.intent.getStringExtra("main_extra_id") ?: "")
        return award
    }

    /** A video is ready, as after an earlier request (each show uses it up). */
    private fun videoReady(activity: Activity) {
        // Running 300 ms after the preload lets it finish; a show uses the video up, so each
        // rewarded claim needs a new preload or the fallback.
        AdManager.getInstance().preloadAd(activity)
        AppHost.run(300)
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun aCupClaimedPlaysItsVideoIntoTheAwardScreenAndStartsTheCountdown() {
        // Closing the water feed ad first leaves one ready for the screen's ad frame, which must
        // hold exactly one child.
        ExpressAdManager.closeInMoney("HOMEWATER")
        val water = open(WaterActivity::class.java)
        assertEquals("0/8", text(water, R.id.tv_step_progress))
        assertEquals("喝水领金币", text(water, R.id.tv_step_btn))
        assertEquals(1, water.findViewById<android.view.ViewGroup>(R.id.fl_ad_water).childCount)

        // No video is ready yet: the request ends unrewarded and the cup's video plays from the fallback slot.
        click(water, R.id.tv_step_btn)
        awardOf(50, "HOMEWATER").finish()
        assertEquals(50, user().coin)
        assertEquals(1, user().waterCups)

        AppHost.startActivity(Intent(app, WaterActivity::class.java))
        val again = AppHost.run(1500)
        assertEquals("1/8", text(again, R.id.tv_step_progress))
        assertEquals("喝水打卡", text(again, R.id.tv_step_btn))
        assertTrue(text(again, R.id.tv_step_time).matches(Regex("(30:00|29:\\d\\d)后可再喝一杯")))
    }

    @Test
    fun whileTheCountdownRunsTheServerRefusesTheNextCup() {
        // The last cup was 20 minutes ago against a 30-minute wait, so 10:00 remains, or 09:xx
        // once a second has passed.
        user().apply { earnDay = LocalDate.now().toString(); waterCups = 3; lastDrinkAt = EarnRoutes.clock.millis() - 20 * 60_000 }
        val water = open(WaterActivity::class.java)
        assertTrue(text(water, R.id.tv_step_time).matches(Regex("(10:00|09:\\d\\d)后可再喝一杯")))

        click(water, R.id.tv_step_btn)
        AppHost.run(1000)
        assertEquals("还没到喝水时间，请稍后再来", ShadowToast.getTextOfLatestToast())
        // The server refuses the cup, so the count stays at 3 and no award screen opens.
        assertEquals(3, user().waterCups)
        assertTrue(AppHost.current() is WaterActivity)
    }

    @Test
    fun theStepsClaimAndABubbleEachPlayTheirVideoIntoTheAwardScreen() {
        val walk = open(WalkActivity::class.java)
        assertEquals("7200/10000", text(walk, R.id.tv_step_progress))
        assertEquals("领取100金币", text(walk, R.id.tv_step_btn))
        assertEquals(View.VISIBLE, walk.findViewById<View>(R.id.tv_step_bubble_3).visibility)

        videoReady(walk)
        click(walk, R.id.tv_step_btn)
        val first = awardOf(100, "WALK")
        // With no video ready, the bubble's coin is retried through the fallback slot.
        click(walk, R.id.tv_step_bubble_2)
        // A second award screen opens for the bubble; 100 + 50 = 150 coins, and only the button
        // claim counts in walkClaims.
        assertNotSame(first, awardOf(50, "WALK_BUBBLE"))
        assertEquals(150, user().coin)
        assertEquals(1, user().walkClaims)
    }

    @Test
    fun withNoVideosLeftOrAnAdBusyABubblePlaysNothing() {
        val walk = open(WalkActivity::class.java)
        AppConfig.videoSurplus = 0
        click(walk, R.id.tv_step_bubble_1)
        assertEquals("今日视频已看完，请明天再来吧", ShadowToast.getTextOfLatestToast())

        AppConfig.videoSurplus = 5
        // The preload is not run, so the manager is still busy when the bubble is tapped, and it
        // only shows a toast.
        AdManager.getInstance().preloadAd(walk)
        assertTrue(AdManager.getInstance().isBusy)
        click(walk, R.id.tv_step_bubble_1)
        assertEquals("活动太火爆了，请稍候再试~~", ShadowToast.getTextOfLatestToast())
        // After 1000 ms the walk screen is still in front and no coin was credited.
        assertTrue(AppHost.run(1000) is WalkActivity)
        assertEquals(0, user().coin)
    }

    @Test
    fun inAMealWindowTheButtonPaysTheMealAndABubblePlaysTheSubsidyVideo() {
        val meal = open(FoodSubsidyActivity::class.java)
        assertEquals("领取午餐补贴", text(meal, R.id.tv_step_btn))

        click(meal, R.id.tv_step_btn)
        // The 300-coin meal and the 100-coin subsidy add up to 400.
        awardOf(300, "EATMEAL").finish()
        click(meal, R.id.tv_step_bubble_1)
        awardOf(100, "EATMEAL_SUBSIDY")
        assertEquals(400, user().coin)
    }

    @Test
    fun outsideTheMealWindowsABubbleOnlyOpensTheNotYetAward() {
        at(10)
        val meal = open(FoodSubsidyActivity::class.java)
        assertEquals("还没到饭点", text(meal, R.id.tv_step_btn))
        // Outside a window the button is disabled, and a bubble opens an award screen that credits
        // nothing.
        assertFalse(meal.findViewById<View>(R.id.tv_step_btn).isEnabled)

        click(meal, R.id.tv_step_bubble_1)
        val award = AppHost.run(1500)
        assertEquals("EATMEAL_SUBSIDY_NOT", award.intent.getStringExtra("main_carrier_type"))
        assertEquals("还没到领取时间，请稍后再来", text(award, R.id.tv_award_title))
        assertEquals(0, user().coin)
    }

    /** The card the page at the web view's address deals: its result as the page reports it. */
    private fun cardOf(web: BridgeWebView): String {
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url.startsWith(server.baseUrl() + "hang/"))
        // The page is fetched over HTTP from the stub server, and the non-greedy match takes the
        // object up to the first "};".
        return Regex("var result = (\\{.*?\\});").find(URL(url).readText())!!.groupValues[1]
    }

    /** The object the page's script talks to, window.JsBridgeNative. */
    private fun page(web: BridgeWebView) = shadowOf(web).getJavascriptInterface(BridgeWebView.INTERFACE_NAME) as BridgeWebView.JsInterface

    @Test
    fun aScratchCardsResultPlaysTheVideoIntoTheAwardScreenAndBackCancelsThePage() {
        val erase = open(EraseActivity::class.java)
        val web = erase.findViewById<BridgeWebView>(R.id.blEarseWebview)
        val card = cardOf(web)
        // Robolectric's WebView renders nothing, so the page-finished callback is fired by hand.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)

        // A message with no handler name is only shown as a toast.
        page(web).send("", "今日还剩2张", "")
        assertEquals("今日还剩2张", ShadowToast.getTextOfLatestToast())
        page(web).send("getEraseResult", card, "")
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("eraseRefresh"))
        // The award's extra id joins the user's pkId with the card number.
        awardOf(100, "CHALLENGE_CARD", "card${user().pkId}-1")
        assertEquals(100, user().coin)

        // Back tells the page to cancel through eraseCancel, then finishes the screen.
        erase.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("eraseCancel"))
        assertTrue(erase.isFinishing)
    }

    @Test
    fun theCashCardsResultOpensTheAwardScreenWithItsCoins() {
        val redbox = open(RedboxEraseActivity::class.java)
        val web = redbox.findViewById<BridgeWebView>(R.id.blEarseRedWebview)
        page(web).send("getEraseResult", cardOf(web), "")

        // No video plays here: the award screen opens within 1500 ms and credits 100 coins.
        val award = AppHost.run(1500)
        assertEquals(100, award.intent.getIntExtra("main_cur_coin", 0))
        assertEquals("TURN_VEDIOCHALLENGE", award.intent.getStringExtra("main_carrier_type"))
        assertEquals(100, user().coin)
    }

    private fun invitedFriends() {
        val me = user()
        // Only the first invitee has coins; the screen counts one valid invitee and offers that
        // friend's 1200.
        server.state.newUser().apply { inviterId = me.pkId; nickName = "小明"; changeCoins(1200, "WALK", "走路") }
        server.state.newUser().apply { inviterId = me.pkId; nickName = "小红" }
    }

    @Test
    fun theFriendsContributionIsClaimedOnceADayAndOnlyWhenThereAreCoins() {
        invitedFriends()
        val invite = open(IntviteFriendsActivity::class.java)
        assertEquals("有效邀请人数：1", text(invite, R.id.tv_invited_info))
        assertEquals("1200", text(invite, R.id.tv_coin_money))

        click(invite, R.id.tv_receive)
        AppHost.run(1500)
        assertEquals(1200, user().coin)
        assertEquals("已领取", text(invite, R.id.tv_receive))
        click(invite, R.id.tv_receive)
        assertEquals("今日您已领取奖励哦~", ShadowToast.getTextOfLatestToast())

        // One day later the claim resets, but the contribution is now zero, so only the no-coins
        // toast shows and the balance stays at 1200.
        EarnRoutes.clock = Clock.offset(EarnRoutes.clock, java.time.Duration.ofDays(1))
        val tomorrow = open(IntviteFriendsActivity::class.java)
        assertEquals("立即领取", text(tomorrow, R.id.tv_receive))
        click(tomorrow, R.id.tv_receive)
        assertEquals("您还没有金币可领取哦~", ShadowToast.getTextOfLatestToast())
        assertEquals(1200, user().coin)
    }

    @Test
    fun theRulesOpenOnTheFirstVisitAndFromTheIconAndTheInviteButtonNeedsALogin() {
        val invite = open(IntviteFriendsActivity::class.java)
        assertEquals("活动说明", dialogText(R.id.tv_title))
        // The rules dialog opens on the first visit with its button disabled; after 3500 ms it can
        // be tapped, and a later visit does not reopen it.
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_submit).isEnabled)
        AppHost.run(3500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_submit).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        open(IntviteFriendsActivity::class.java)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(invite, R.id.iv_explain)
        assertTrue(dialogText(R.id.tv_content).contains("上限为8000"))

        click(invite, R.id.btn_invite)
        assertEquals("Hi,我是用户${user().pkId}", dialogText(R.id.tv_share_title))
        user().apply { nickName = ""; mobile = "13812345678" }
        // Clearing the user and logging in again makes the app reread the changed profile.
        UserManager.getInstance().clearUser()
        loginDevice()
        click(invite, R.id.btn_invite)
        // With no nickname the title uses the phone number, keeping its first three and last four
        // digits.
        assertEquals("Hi,我是138****5678", dialogText(R.id.tv_share_title))

        UserManager.getInstance().clearUser()
        // With no user the invite button opens the login screen instead of sharing.
        click(invite, R.id.btn_invite)
        assertTrue(AppHost.run(500) is WxLoginActivity)
    }

    @Test
    fun theFriendsListShowsTheInvitedFriendsOrItsEmptyState() {
        invitedFriends()
        val invite = open(IntviteFriendsActivity::class.java)
        click(invite, R.id.tv_look_list)
        val list = AppHost.run(1000)
        assertTrue(list is ContributionListActivity)
        // drop(1) skips the screen's first visible text, and the rows follow in invitation order,
        // each with its coins.
        assertEquals(listOf("小明", "+1200", "小红", "+0"), AppHost.visibleText(list).drop(1))

        val empty = open(ContributionListActivity::class.java, Bundle().apply { putSerializable("ContributionBean", ContributionBean()) })
        // An empty bean hides the list and shows the empty background.
        assertEquals(View.GONE, empty.findViewById<RecyclerView>(R.id.rv_list).visibility)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.tv_list_bg).visibility)
    }

    /**
     * wrapper_type picks the hosted page: 1 the friends page, 2 the share page with the wrapper's
     * own bar hidden, and 0 none.
     */
    private fun wrapper(type: Int) = open(WrapperActivity::class.java, Bundle().apply { putInt("wrapper_type", type) }) as WrapperActivity

    @Test
    fun eachWrapperTypeHostsItsPageAndTheDividendPageShowsTheServersRules() {
        invitedFriends()
        val friends = wrapper(1)
        assertTrue(friends.supportFragmentManager.fragments.single() is FriendsFragment)
        assertEquals("我的有效好友：1人", text(friends, R.id.tv_hall_friends))
        click(friends, R.id.tv_right_subtitle)
        assertEquals("玩法规则", dialogText(R.id.tv_title))
        assertTrue(dialogText(R.id.tv_content).contains("您当前有效好友1人"))

        val share = wrapper(2)
        assertTrue(share.supportFragmentManager.fragments.single() is WzFragment)
        assertEquals(View.GONE, share.findViewById<View>(R.id.layoutWrapper).visibility)
        click(share, R.id.iv_wz_back)
        assertTrue(share.isFinishing)

        assertTrue(wrapper(0).supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun theWakeUpPageOfThePushServiceReportsItsStartAndEachNewIntent() {
        val wakeUp = Intent("cn.jpush.android.intent.DActivity").addCategory(app.packageName).setPackage(app.packageName)
        // The push service's wake-up action, with the app's package as category, resolves to
        // KeepHealthyActivity, which must be exported.
        val target = app.packageManager.resolveActivity(wakeUp, 0)!!.activityInfo
        assertEquals(KeepHealthyActivity::class.java.name, target.name)
        assertTrue(target.exported)

        // Logs are cleared so that only this page's reports are counted.
        ShadowLog.clear()
        val page = Robolectric.buildActivity(KeepHealthyActivity::class.java, wakeUp).setup()
        page.newIntent(wakeUp)
        val umeng = ShadowLog.getLogsForTag("MobclickAgent").map { it.msg }
        // Creating the page and handing it a new intent each log exactly one event, in that order.
        assertEquals(listOf("onEvent EVENT_TYPE_SCENCE_JIGUANG_ONCREATE", "onEvent EVENT_TYPE_SCENCE_JIGUANG_ONNEWINTENT"), umeng)
        val reports = ShadowLog.getLogsForTag("AppLog").map { it.msg }
        assertTrue(reports.any { it.contains("scence_jiguang_oncreate") && it.contains("JIGUANG") })
        assertTrue(reports.any { it.contains("scence_jiguang_onnewintent") })
    }
}
