package com.seltalia.money

import android.app.AppOpsManager
import android.content.Intent
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.task.AppConfig
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.WeekSignMsgBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.activitys.RewardActivity
import com.seltalia.money.a.ui.activitys.WithdrawActivity
import com.seltalia.money.a.ui.fragment.WelfareFragment
import com.seltalia.money.a.ui.widgets.CustomDialogAsApple
import com.seltalia.money.a.ui.widgets.NewPeopleDialog
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.app.utils.JumpActivityUtils
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WelfareTest {
    /**
     * A fresh server handle for every test, because JUnit builds a new instance of this class for
     * each test method.
     */
    private val server = StubServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // freshApp runs before loginDevice, so the login happens in the application of this test.
        freshApp()
        loginDevice()
    }

    /**
     * Kotlin's single() throws when the backend holds no users or more than one, so every test
     * relies on setUp leaving exactly one.
     */
    private fun user() = server.state.users().single()

    /** The main screen on the welfare tab, its three loads answered. */
    private fun welfareTab() {
        // The same "FRAGMENT_TAG_THREE" string serves as the start extra here and as the fragment
        // tag that fragment() looks up.
        main = AppHost.startActivity(Intent(app, MainActivity::class.java).putExtra("type", "FRAGMENT_TAG_THREE")) as MainActivity
        runUntil {
            // The tab is ready only when both lists have laid out rows and the lucky-bag countdown
            // has written its title; checking any earlier would read empty views.
            view<RecyclerView>(R.id.recy_list).childCount > 0 && view<RecyclerView>(R.id.sign_in_list).childCount > 0 &&
                text(R.id.tv_luckybag_title).isNotEmpty()
        }
    }

    private fun fragment() = main.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_THREE") as WelfareFragment

    /**
     * requireView() throws if the fragment has no view yet, so this helper works only after
     * welfareTab().
     */
    private fun <T : View> view(id: Int): T = fragment().requireView().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun row(title: String): View {
        val list = view<RecyclerView>(R.id.recy_list)
        // Only the rows the RecyclerView has laid out are searched, so a row scrolled off screen
        // is not found, and first() throws when no row has that title.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_task_title).text == title }
    }

    private fun popupTitle(): String {
        // The cast throws when there is no dialog or the latest one is of another type, so a wrong
        // popup fails here before the title is read.
        val dialog = ShadowDialog.getLatestDialog() as NewPeopleDialog
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(R.id.tvNewPeopleName).text.toString()
    }

    @Test
    fun theListShowsTheServersRowsAndATapToastsItsTipOrOpensTheWithdrawScreenAtItsUnit() {
        welfareTab()
        // The task list is expected to show the 3 entries the backend sends.
        assertEquals("3", text(R.id.tv_count))
        row("提现1元").performClick()
        assertEquals("金币不足，还差10000金币", ShadowToast.getTextOfLatestToast())

        // Crediting 10000 coins covers exactly the shortfall the toast above reported, and the
        // row's button only changes after the tab reloads.
        user().changeCoins(10000, "SIGN", "签到")
        main.refreshData()
        runUntil { row("提现1元").findViewById<TextView>(R.id.item_task_click).text == "去提现" }
        row("提现1元").performClick()
        // run(500) follows any activity the tap started and returns the one in front.
        val withdraw = AppHost.run(500)
        assertTrue(withdraw is WithdrawActivity)
        assertEquals("cash_1", withdraw.intent.getStringExtra("WITHDRAW_UNIT_ID"))
    }

    @Test
    fun aTaskRowGoesThroughTheRouterAndTheNewConsumerTaskOfItsNumberShows() {
        welfareTab()
        row("新人专享试玩").performClick()
        runUntil { ShadowDialog.getLatestDialog() is NewPeopleDialog }
        assertEquals("拼图试玩", popupTitle())
        // Kept so its visibility can still be checked after a later dialog has replaced it as the
        // latest one.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvNewPeopleChange).visibility)

        // CpdRoutes' cpd/task knows only the ids 1 to 3, so 9 has no task there, and the test
        // expects the popup to close with the toast below.
        main.openNewConsumer(9)
        runUntil { !dialog.isShowing }
        assertEquals("活动太火爆了~", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theSignInWeekCountsTheDaysSignedInARowAndItsButtonOpensTheAwardScreenWithTheWeek() {
        // Dates are added as ISO strings from LocalDate.toString() before the tab opens, so the
        // first load already sees them.
        user().signInDays += LocalDate.now().minusDays(1).toString()
        user().signInDays += LocalDate.now().minusDays(3).toString()
        welfareTab()
        val days = view<RecyclerView>(R.id.sign_in_list)
        val red = ContextCompat.getColor(app, R.color.red)
        assertEquals(7, days.childCount)
        // A signed day: yesterday and the day before are expected red and the third day is not,
        // which gives the todayDay of 2 checked below.
        assertEquals(listOf(true, true, false), (0..2).map { days.getChildAt(it).findViewById<TextView>(R.id.tv_days).currentTextColor == red })
        assertEquals("6.60元", text(R.id.tv_explain_money))
        assertEquals("再赚5000金币可提现", text(R.id.bu_signIn))

        view<View>(R.id.bu_signIn).performClick()
        val award = AppHost.run(500)
        assertTrue(award is AwardActivity)
        assertEquals("WITHDRAW_TASK_PROGRESS", award.intent.getStringExtra("main_carrier_type"))
        assertEquals(2, (award.intent.getSerializableExtra("weekSignMsgBean") as WeekSignMsgBean).todayDay)
        // An answer without the week shows no day.
        fragment().showWeekSignMsg(WeekSignMsgBean())
        assertEquals(0, days.adapter!!.itemCount)
    }

    @Test
    fun theSignInButtonWithdrawsTheDaysPacketOnceTodaysCoinsReachItAndOnlyToastsAfterIt() {
        user().changeCoins(3000, "SIGN", "签到")
        welfareTab()
        // 3000 coins show up here as 0.30元, and the same 0.30 is later stored as the withdrawal's
        // cash.
        assertEquals("立即提现0.30元", text(R.id.bu_signIn))
        view<View>(R.id.bu_signIn).performClick()
        val award = AppHost.run(500)
        assertEquals("CONFIRM_WITHDRAWAL_OF_WECHAT", award.intent.getStringExtra("main_carrier_type"))

        // The withdrawal happens only when the award screen is closed, so the balance stays
        // unchanged until this tap.
        award.findViewById<View>(R.id.tv_award_close).performClick()
        val done = AppHost.run(1000)
        assertEquals("提现成功", done.findViewById<TextView>(R.id.tv_award_title).text.toString())
        assertEquals("0.30", user().withdrawals.single()["cash"])
        // The withdrawal spends the whole 3000-coin balance.
        assertEquals(0, user().coin)
        // Finishing the result screen brings the main screen back, and the button text changes
        // only after the tab has reloaded.
        done.finish()
        runUntil { text(R.id.bu_signIn) == "今日已提现" }
        assertSame(main, AppHost.current())
        assertEquals("今日已提现", text(R.id.bu_signIn))
        view<View>(R.id.bu_signIn).performClick()
        assertEquals("已完成提现", ShadowToast.getTextOfLatestToast())
        // Once today's withdrawal is done, a tap only toasts and opens no screen.
        assertSame(main, AppHost.run(500))
    }

    @Test
    fun theLuckyBagCountsDownThenItsTapsPlayTheVideoThatPaysOutItsCoins() {
        welfareTab()
        assertEquals(View.VISIBLE, view<View>(R.id.fl_luckybag).visibility)
        // The regex accepts a countdown from 00:00 to 00:19, but the check after run(10000) also
        // requires it to end within 10 seconds of app time.
        assertTrue(text(R.id.tv_luckybag_title).matches(Regex("00:[01]\\d")))
        AppHost.run(10000)
        assertEquals("连续点击", text(R.id.tv_luckybag_title))

        repeat(3) { view<View>(R.id.iv_luckybag).performClick() }
        // The coins arrive after the reward video, so the test waits for the balance to change
        // instead of for a fixed time.
        runUntil { user().coin > 0 }
        assertTrue(AppHost.current() is RewardActivity)
        assertEquals(100, user().coin)
        assertEquals(0, user().piggyBankCoin)
    }

    @Test
    fun theLuckyBagCountsNoTapBeforeItsCountdownEndsNorFewerThanItAsks() {
        welfareTab()
        // These taps come while the countdown is still running, so the test expects them not to
        // count toward the three it asks for.
        repeat(3) { view<View>(R.id.iv_luckybag).performClick() }
        AppHost.run(10000)
        repeat(2) { view<View>(R.id.iv_luckybag).performClick() }
        // Two counted taps are one short, so no reward screen opens and the 100 coins stay in the
        // piggy bank.
        assertSame(main, AppHost.run(3000))
        assertEquals(100, user().piggyBankCoin)
    }

    @Test
    fun theTryPlayPopupIsOfferedFromTheSecondVisitOn() {
        usageAccess(AppOpsManager.MODE_ALLOWED)
        welfareTab()
        // The first visit sets this flag but shows no popup, and only the refresh below brings it
        // up.
        assertTrue(UserManager.getInstance().isWelfarePopUp)
        assertFalse(ShadowDialog.getLatestDialog() is NewPeopleDialog)

        main.refreshData()
        runUntil { ShadowDialog.getLatestDialog() is NewPeopleDialog }
        assertEquals("试玩应用1", popupTitle())
    }

    @Test
    fun theRoutersCpdCallsBringUpTheWelfareTabWhichAsksForUsageAccessBeforeItsPopup() {
        usageAccess(AppOpsManager.MODE_IGNORED)
        // Without the "type" extra the main screen opens on its default tab.
        main = AppHost.startActivity(Intent(app, MainActivity::class.java)) as MainActivity
        AppHost.run(1000)
        val other = AppHost.startActivity(Intent(app, WithdrawActivity::class.java))
        AppHost.run(500)
        // The jump is started from the screen lying over the main one, and the assertions below
        // expect the main screen back in front on tab index 3.
        JumpActivityUtils.handleJump("CPD_SYD", other)
        assertSame(main, AppHost.run(1000))
        assertEquals(3, AppConfig.currentTabIndex)
        assertTrue(fragment().isUserVisible)
        // With usage access denied, the tab is expected to show this permission dialog instead of
        // the try-play popup.
        assertTrue(ShadowDialog.getLatestDialog() is CustomDialogAsApple)

        usageAccess(AppOpsManager.MODE_ALLOWED)
        main.openCpdSh()
        AppHost.run(500)
        assertEquals("试玩应用1", popupTitle())
    }
}
