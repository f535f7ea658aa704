/*
 * Robolectric tests of the my tab. MainActivity is opened straight on FRAGMENT_TAG_FOUR against
 * the stub server, and the tests check what the views show and which screen each tap starts.
 * Accounts come from loginDevice or from signIn, which stores a session built from a new server
 * user in the shape of a login answer. tap and tapEntry read the next started intent from the
 * application's shadow without following it, so most tests stay on the tab; a few hand the intent
 * to AppHost to open the screen for real. answerNext and refreshData let a test change a server
 * answer and make the tab load again.
 */
package com.seltalia.money

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cc.task.AppConfig
import com.google.gson.Gson
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.BannerBean
import com.seltalia.money.a.mvp.model.UserBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.CoinRecordActivity
import com.seltalia.money.a.ui.activitys.EraseActivity
import com.seltalia.money.a.ui.activitys.FoodSubsidyActivity
import com.seltalia.money.a.ui.activitys.IntviteFriendsActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.activitys.SettingsActivity
import com.seltalia.money.a.ui.activitys.WalkActivity
import com.seltalia.money.a.ui.activitys.WaterActivity
import com.seltalia.money.a.ui.activitys.WebActivity
import com.seltalia.money.a.ui.activitys.WithdrawActivity
import com.seltalia.money.a.ui.activitys.WrapperActivity
import com.seltalia.money.a.ui.activitys.WxLoginActivity
import com.seltalia.money.a.ui.widgets.CustomDialogAsApple
import com.seltalia.money.a.ui.widgets.NewPeopleDialog
import com.seltalia.money.app.manager.UserManager
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import com.seltalia.stub.server.StubState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.time.Duration

/** The my tab (MainActivity's FRAGMENT_TAG_FOUR): the user card, coins, the grids, the ad and the buttons. */
@RunWith(RobolectricTestRunner::class)
class MyTest {
    private val server = StubServer.start()
    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshApp()

    /** Stores an account's session as a phone or WeChat login would. */
    private fun signIn(edit: StubState.User.() -> Unit): StubState.User {
        // newUser adds a fresh account, and edit sets its fields before they are copied into the
        // session.
        val user = server.state.newUser().apply(edit)
        // The token and consumer are turned into JSON and parsed back into UserBean, the same path
        // a login answer takes, before saveUser makes them the signed-in user.
        val answer = Gson().toJson(mapOf("token" to user.token, "consumer" to user.consumer()))
        UserManager.getInstance().saveUser(Gson().fromJson(answer, UserBean::class.java))
        return user
    }

    private fun openTab(): MainActivity {
        // The "type" extra selects the my tab. The 2500 ms run lets its requests come back.
        val main = AppHost.startActivity(Intent(app, MainActivity::class.java).putExtra("type", "FRAGMENT_TAG_FOUR"))
        AppHost.run(2500)
        return main as MainActivity
    }



    /**
     * idleFor moves the main looper's clock forward, so delayed posts run.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Taps the view (after the tab's 500 ms tap throttle) and returns the screen it asked for. */
    private fun MainActivity.tap(id: Int): Intent? {
        // 600 ms gets past the tab's 500 ms throttle, so the click is not ignored.
        idle(600)
        findViewById<View>(id).performClick()
        // This is null when the click started nothing. Each call consumes the intent it returns,
        // so the next tap sees only later starts.
        return shadowOf(app).nextStartedActivity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Turns the grid to the entry's page and taps it there. */
    private fun MainActivity.tapEntry(title: String): Intent? {
        val pager = findViewById<ViewPager>(R.id.vp_grid)
        // Every pager page is a GridView. The page whose adapter holds the title is chosen first,
        // then the entry's position within it.
        val grids = (0 until pager.childCount).map { pager.getChildAt(it) as GridView }
        val grid = grids.first { g -> (0 until g.adapter.count).any { (g.adapter.getItem(it) as BannerBean.ListBean).title == title } }
        val position = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as BannerBean.ListBean).title == title }
        // The page index is the first item's id divided by 8. For example, id 8 gives page 1, so
        // item ids run on across pages, eight to a page.
        pager.currentItem = (grid.adapter.getItemId(0) / 8).toInt()
        grid.performItemClick(grid, position, 0)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aGuestSeesTheGuestCardTheCoinsAndTheGridPagesAndATapOnTheCardLogsIn() {
        // A guest with 12345 coins, so the card shows the guest text and the count with a
        // separator.
        val guest = loginDevice().apply { coin = 12345 }
        val main = openTab()

        assertEquals(4, AppConfig.currentTabIndex)
        assertEquals("AC${guest.pkId}", AppConfig.adcodeKey)
        assertEquals("游客 去登录", main.text(R.id.item_title_id))
        assertEquals("12,345", main.text(R.id.item_title_gold_count))
        // The grid has two pages, and the page indicator is visible.
        assertEquals(2, main.findViewById<ViewPager>(R.id.vp_grid).adapter!!.count)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.piv_grid).visibility)
        // Tapping the guest card starts WxLoginActivity.
        assertEquals(WxLoginActivity::class.java.name, main.tap(R.id.item_title_id)!!.component!!.className)
    }

    @Test
    fun aSignedInCardShowsTheMaskedPhoneOrTheWeChatNameAndATapOnItOpensNothing() {
        signIn { mobile = "13812345678"; coin = 800 }
        val main = openTab()
        // The middle four digits of the phone are masked: 13812345678 becomes 138****5678.
        assertEquals("手机:138****5678", main.text(R.id.item_title_id))
        assertEquals("800", main.text(R.id.item_title_gold_count))
        // For a signed-in user a tap on the card starts nothing.
        assertNull(main.tap(R.id.item_title_id))

        // A second signIn replaces the session, and after refreshData the card shows the WeChat
        // nickname instead of a phone.
        signIn { openid = "wx-1"; nickName = "小明" }
        main.refreshData()
        AppHost.run(1500)
        assertEquals("小明", main.text(R.id.item_title_id))
    }

    @Test
    fun eachGridEntryGoesToItsScreenOrRound() {
        loginDevice()
        val main = openTab()
        // Each title maps to the screen its entry starts. For this guest, the share entry goes to
        // login.
        mapOf(
            "喝水赚钱" to WaterActivity::class.java,
            "走路赚钱" to WalkActivity::class.java,
            "吃饭补贴" to FoodSubsidyActivity::class.java,
            "刮刮卡" to EraseActivity::class.java,
            "分享赚钱" to WxLoginActivity::class.java
        ).forEach { (title, screen) -> assertEquals(title, screen.name, main.tapEntry(title)!!.component!!.className) }

        val wrapper = main.tapEntry("瓜分现金")!!
        assertEquals(WrapperActivity::class.java.name, wrapper.component!!.className)
        // Cash sharing opens WrapperActivity with wrapper_type 1.
        assertEquals(1, wrapper.getIntExtra("wrapper_type", -1))
        val web = main.tapEntry("小游戏")!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("小游戏", web.getStringExtra("web_title"))
        // The game's web address is built on the server's base URL.
        assertEquals(server.baseUrl() + "h5/game.html", web.getStringExtra("web_url"))

        // These two entries start no screen; instead they begin a round, which shows up in the
        // CLDRManager log.
        assertNull(main.tapEntry("答题赚钱"))
        assertNull(main.tapEntry("猜谜语"))
        idle(100)
        val rounds = ShadowLog.getLogsForTag("CLDRManager").map { it.msg }
        assertTrue(rounds.containsAll(listOf("start answer question", "start guess riddles")))

        // A signed-in user shares news instead of logging in.
        signIn { mobile = "13812345678" }
        // Only wrapper_type 2 is checked for the signed-in share entry, not the activity it names.
        assertEquals(2, main.tapEntry("分享赚钱")!!.getIntExtra("wrapper_type", -1))
    }

    @Test
    fun theTryPlayGridListsTheTasksAndItsTrialDialogEndsInTheAwardScreen() {
        loginDevice()
        val main = openTab()
        val grid = main.findViewById<RecyclerView>(R.id.recy_task)
        // The titles are read from the list's laid-out children, in order.
        val titles = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_task_title).text.toString() }
        assertEquals(listOf("试玩应用1", "阅读试玩"), titles)
        // Loading the grid asked the server for the list, one task's detail and a track call.
        assertTrue(server.received().containsAll(listOf("my/cpd", "api/cpd/1/detail/default/", "cpd/track")))

        // Without usage access a tap only asks for it.
        usageAccess(AppOpsManager.MODE_IGNORED)
        grid.getChildAt(0).performClick()
        // Without usage access the tap shows CustomDialogAsApple rather than the trial dialog.
        assertTrue(ShadowDialog.getLatestDialog() is CustomDialogAsApple)

        // With access allowed and the trial package installed, the same tap opens NewPeopleDialog.
        usageAccess(AppOpsManager.MODE_ALLOWED)
        install("com.tz.trial.app1")
        grid.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as NewPeopleDialog
        val button = dialog.findViewById<Button>(R.id.btnNewPeople)
        button.performClick()
        used("com.tz.trial.app1", 60)
        // After the trial starts and usage of the package is recorded, refreshData turns the
        // button into the claim label.
        main.refreshData()
        assertEquals("立即领取", button.text)
        button.performClick()
        // The claim starts AwardActivity with 300 coins under CPD_SH.
        val award = shadowOf(app).nextStartedActivity
        assertEquals(AwardActivity::class.java.name, award.component!!.className)
        assertEquals(300, award.getIntExtra("main_cur_coin", 0))
        assertEquals("CPD_SH", award.getStringExtra("main_carrier_type"))
    }

    @Test
    fun theBannerIsShownInTheTabAndStaysThereWhenAnotherScreenOpens() {
        loginDevice()
        val main = openTab()
        val slot = main.findViewById<FrameLayout>(R.id.fl_my_banner)
        // The banner is the slot's first child.
        val banner = slot.getChildAt(0)
        assertNotNull(banner)

        // The walk entry's intent is started for real, so the walk screen loads and fills its own
        // ad slot.
        val walk = AppHost.startActivity(main.tapEntry("走路赚钱")!!)
        AppHost.run(2000)
        assertEquals(1, walk.findViewById<FrameLayout>(R.id.fl_ad_walk).childCount)
        // The tab's banner stays in its own slot and is not moved to the walk screen.
        assertSame(slot, banner.parent)
    }

    @Test
    fun theButtonsOpenSettingsWithdrawInviteAndTheCoinRecord() {
        loginDevice()
        val main = openTab()
        // Each button id maps to the screen its tap starts; every tap waits past the throttle.
        mapOf(
            R.id.iv_set_icon to SettingsActivity::class.java,
            R.id.btn_withdraw to WithdrawActivity::class.java,
            R.id.tv_friends_share to IntviteFriendsActivity::class.java,
            R.id.btn_coinRecord to CoinRecordActivity::class.java
        ).forEach { (id, screen) -> assertEquals(screen.name, main.tap(id)!!.component!!.className) }
    }

    @Test
    fun theTabLoadsOnlyWhileItIsTheOneInFront() {
        loginDevice()
        val main = openTab()
        // Only requests after this count are checked.
        val before = server.received().size
        // With another tab marked as in front, refreshData sends no tasks/ or my/ requests.
        AppConfig.currentTabIndex = 1
        main.refreshData()
        AppHost.run(1000)
        assertEquals(emptyList<String>(), server.received().drop(before).filter { it.startsWith("tasks/") || it.startsWith("my/") })

        // Setting the index back to 4 makes the refresh load myInfo, the task list and the banner
        // again.
        AppConfig.currentTabIndex = 4
        main.refreshData()
        AppHost.run(1000)
        assertTrue(server.received().drop(before).containsAll(listOf("tasks/myInfo", "my/cpd", "my/banner")))
    }

    @Test
    fun aLogoutInSettingsTurnsTheCardIntoTheDevicesGuestCard() {
        val guest = loginDevice()
        // The phone session is laid over the device guest, so logging out has that guest to fall
        // back to.
        signIn { mobile = "13812345678" }
        val main = openTab()
        main.findViewById<View>(R.id.iv_set_icon).performClick()
        AppHost.run(500)
        AppHost.current()!!.findViewById<View>(R.id.tv_settings_logout).performClick()
        AppHost.run(2500)

        assertTrue(AppHost.current() is MainActivity)
        assertEquals("游客 去登录", main.text(R.id.item_title_id))
        // After logout, the user id is the guest's pkId again and the device info has been
        // uploaded to the server.
        assertEquals(guest.pkId.toString(), UserManager.getInstance().userId)
        assertNotNull(guest.deviceInfo)
        assertTrue(server.received().containsAll(listOf("account/userInfo", "my/uploadDeviceInfo")))
    }

    @Test
    fun aRefusedSessionLogsTheCardOutAndTheCoinRecordReloadsInstead() {
        loginDevice()
        val main = openTab()
        // Only the next myInfo answer is a 401. The tab treats it as signed out and hides the grid
        // pager.
        server.answerNext("tasks/myInfo", 401, "请先登录")
        main.refreshData()
        AppHost.run(1000)
        assertEquals(View.GONE, main.findViewById<View>(R.id.vp_grid).visibility)

        // While signed out, the coin record button starts nothing and shows the network toast. The
        // reload after it brings the grid back without closing MainActivity.
        assertNull(main.tap(R.id.btn_coinRecord))
        assertEquals("网络异常,请检测网络！", ShadowToast.getTextOfLatestToast())
        AppHost.run(1000)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.vp_grid).visibility)
        assertFalse(main.isFinishing)
    }
}
