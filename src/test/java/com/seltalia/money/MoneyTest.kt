/*
 * Robolectric tests of the withdraw screen and the two history screens, run against the stub
 * server. setUp resets the app. A test then signs the device in with a chosen balance through
 * login and opens a screen with open, which waits for a given text rather than a fixed time.
 * Actions are row clicks, pull gestures or the screen's public withdraw. Results are checked both
 * in the visible text and in the server's user record. withdrawOnServer uses the app's own loan
 * service to create withdrawal records before a history screen is opened.
 */
package com.seltalia.money

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.CoinRecordActivity
import com.seltalia.money.a.ui.activitys.DrawcashRecordActivity
import com.seltalia.money.a.ui.activitys.WithdrawActivity
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.AdConfigManager
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import com.seltalia.stub.server.StubState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoneyTest {
    /**
     * Created with the test instance, so it exists before setUp and before login.
     */
    private val server = StubServer.start()

    @Before
    fun setUp() {
        freshApp()
        // No half-screen ad on the withdraw page unless a test wants one.
        AdConfigManager.setCashOutInsertScreenRate(0)
    }

    private fun login(coins: Int): StubState.User {
        val user = loginDevice()
        // Coins are added only for a positive amount, so login(0) leaves the account empty. The
        // carrier and title given here appear in the coin history.
        if (coins > 0) user.changeCoins(coins, "HOMEVEDIO_DOUBLE", "看视频奖励")
        return user
    }

    /** Opens the screen and runs until it shows the given text. */
    private fun open(cls: Class<out Activity>, shows: String, unitId: String? = null): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // WITHDRAW_UNIT_ID is added only when a unit id is passed; the welfare test uses it to
        // preselect an amount.
        unitId?.let { intent.putExtra("WITHDRAW_UNIT_ID", it) }
        AppHost.startActivity(intent)
        // Waiting for the text ensures the server's amounts are on screen before the test reads
        // rows.
        runUntil { text().contains(shows) }
        return AppHost.current()
    }

    /**
     * This always reads whichever screen is in front, which changes as activities open.
     */
    private fun text(): List<String> = AppHost.visibleText(AppHost.current())

    /** A withdrawal made through the app's own client and token, as the records' source. */
    private fun withdrawOnServer(unitId: String) =
        WenshuApplication.getContext().loanService.requestWithdraw(mapOf("unitId" to unitId)).toBlocking().first()

    /**
     * The row is found by adapter position through the layout manager. The !! fails the test if
     * that row has not been laid out.
     */
    private fun amount(screen: Activity, index: Int): View =
        screen.findViewById<RecyclerView>(R.id.recy_view).layoutManager!!.findViewByPosition(index)!!

    /** Drags the record list down past its header and lets go. */
    private fun pull(screen: Activity) {
        val container = screen.findViewById<View>(R.id.srl_drawcash)
        // All events share one downTime, so they form a single gesture. Moving from y 10 to 600
        // drags past the header, and the UP releases the pull.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEach { (action, y) -> container.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
    }

    @Test
    fun theRegisterAmountPlaysTheVideoThenWithdrawsReloadsAndOpensTheAwardScreen() {
        val user = login(5000)
        val screen = open(WithdrawActivity::class.java, "0.3元")
        assertTrue(text().containsAll(listOf("提现", "提现记录", "5000", "≈约等于0.50元", "新人专享", "0.3元", "50元")))
        assertTrue(screen.findViewById<TextView>(R.id.ruleText).text.contains("10000金币可兑换1元"))

        amount(screen, 0).performClick()
        // The 0.3元 row plays a video first, so the balance is untouched until the video rewards.
        assertEquals(5000, user.coin) // nothing is asked before the video rewards
        runUntil { AppHost.current() is AwardActivity }
        val award = AppHost.current()

        assertTrue(award is AwardActivity)
        assertEquals("WITHDRAW_SUCCESSFULLY", award.intent.getStringExtra("main_carrier_type"))
        // At 10000 coins per 1元, 0.3元 costs 3000, so 5000 leaves 2000.
        assertEquals(2000, user.coin)
        assertEquals("0.30", user.withdrawals.single()["cash"])
        assertEquals("2000", screen.findViewById<TextView>(R.id.tv_gold).text.toString())
        // After the reload the screen shows the new balance and hides mpv_bg.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mpv_bg).visibility)
    }

    @Test
    fun aRefusedWithdrawalShowsTheServersMessageAndTakesNothing() {
        // 1000 coins cannot cover the 3000 that 0.3元 needs, so the server refuses and its message
        // becomes the toast.
        val user = login(1000)
        val screen = open(WithdrawActivity::class.java, "0.3元")
        amount(screen, 0).performClick()
        runUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("金币余额不足，无法提现", ShadowToast.getTextOfLatestToast())
        assertTrue(AppHost.current() is WithdrawActivity)
        assertEquals(1000, user.coin)
        assertTrue(user.withdrawals.isEmpty())
    }

    @Test
    fun thePublicWithdrawTakesExactlyTheBalanceAndThenIsRefused() {
        // 10000 coins pays cash_1, which is 1.00元, exactly, so the first call leaves 0 and the
        // second is refused without adding a withdrawal.
        val user = login(10000)
        val screen = open(WithdrawActivity::class.java, "0.3元") as WithdrawActivity

        screen.withdraw("cash_1")
        runUntil { AppHost.current() is AwardActivity }
        assertTrue(AppHost.current() is AwardActivity)
        assertEquals(0, user.coin)

        screen.withdraw("cash_1")
        runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("金币余额不足，无法提现", ShadowToast.getTextOfLatestToast())
        assertEquals(1, user.withdrawals.size)
    }

    @Test
    fun anAmountFromTheWelfareListIsPreselectedAndOtherAmountsOpenTheAwardScreenAsWritten() {
        login(60000)
        // The cash_5 unit id makes the third row (index 2) the selected one, and 60000 coins cover
        // its 5元.
        val screen = open(WithdrawActivity::class.java, "0.3元", "cash_5")
        AppHost.run(600)
        assertTrue(amount(screen, 2).isSelected)
        assertFalse(amount(screen, 0).isSelected)

        amount(screen, 2).performClick()
        // The award screen opens within 500 ms with the welfare carrier type, the unit id and 5.0
        // as mCash.
        val award = AppHost.run(500)
        assertEquals("WITHDRAWAL_WELFARE_SUCCEED", award.intent.getStringExtra("main_carrier_type"))
        assertEquals("cash_5", award.intent.getStringExtra("mUnitId"))
        assertEquals(5.0, award.intent.getDoubleExtra("mCash", 0.0), 0.0)
    }

    @Test
    fun theHalfScreenAdShowsOnceOnAPageWhenTheServersRateAllowsIt() {
        login(0)
        // A rate of 100 overrides setUp's 0. Over 6 s the log shows exactly one "shown" line, so
        // the ad appears only once on the page.
        AdConfigManager.setCashOutInsertScreenRate(100)
        open(WithdrawActivity::class.java, "0.3元")
        AppHost.run(6000)
        assertEquals(1, ShadowLog.getLogsForTag("HalfAdManager").count { it.msg.endsWith(" shown") })
    }

    @Test
    fun withdrawalHistoryListsTheServersRecordsAndPullToRefreshReloads() {
        login(60000)
        // A 1.00元 record exists before the screen loads.
        withdrawOnServer("cash_1")
        val page = open(WithdrawActivity::class.java, "0.3元")
        // The right subtitle is the link that opens DrawcashRecordActivity.
        page.findViewById<View>(R.id.tv_right_subtitle).performClick()
        runUntil { text().contains("提现成功") }
        val screen = AppHost.current()
        assertTrue(screen is DrawcashRecordActivity)
        assertTrue(text().containsAll(listOf("提现记录", "提现1.00元", "提现成功")))

        // This withdrawal is made after the list has loaded, so it can appear only after the pull.
        withdrawOnServer("cash_5")
        pull(screen)
        assertTrue(text().contains("正在刷新..."))
        // The wait ends only once both the refreshing text and the refresh-done text are gone.
        runUntil { !text().contains("正在刷新...") && !text().contains("刷新完成") }
        val rows = text()
        // The newer 5.00元 row must come above the 1.00元 row.
        assertTrue(rows.indexOf("提现5.00元") in 0 until rows.indexOf("提现1.00元"))
        assertFalse(rows.contains("正在刷新..."))
    }

    @Test
    fun coinHistoryListsRewardsAndWithdrawalsNewestFirst() {
        login(20000)
        // The withdrawal takes 10000 of the 20000 coins, so the list holds -10000 above the +20000
        // reward.
        withdrawOnServer("cash_1")
        open(CoinRecordActivity::class.java, "+20000")

        val rows = text()
        assertTrue(rows.containsAll(listOf("金币明细", "提现1.00元", "-10000", "看视频奖励", "+20000")))
        assertTrue(rows.indexOf("提现1.00元") < rows.indexOf("看视频奖励"))
    }

    @Test
    fun aFailedRequestEndsThePullOnBothRecordScreensAndKeepsTheirRows() {
        login(20000)
        withdrawOnServer("cash_1")
        // Each screen is paired with the request its pull repeats. failNext makes only the next
        // request to that path fail.
        for ((screenClass, path) in listOf(DrawcashRecordActivity::class.java to "money/drawcashRecords", CoinRecordActivity::class.java to "money/goldRecord")) {
            val screen = open(screenClass, "提现1.00元")
            server.failNext(path)
            pull(screen)
            runUntil { !text().contains("正在刷新...") }
            assertFalse(screenClass.simpleName, text().contains("正在刷新..."))
            assertTrue(text().contains("提现1.00元"))
            // The failed path is the last request received, so the pull did ask again and no retry
            // followed.
            assertEquals(path, server.received().last())
        }
    }
}
