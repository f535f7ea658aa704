/*
 * Exercises the tasks tab of the main screen, and the carrier router behind its buttons, against
 * the stub backend. Each test starts from freshApp and a logged-in device. tasksTab opens the main
 * screen on that tab and sets main, which tab, text, rows and rowButton then read, so it must run
 * before them. Backend state is set through user() before a screen loads and checked through it
 * afterwards, while AppHost.run advances app time so that requests, countdowns and screen changes
 * complete. started() drains the queue of started activities, so each router check sees only its
 * own jump.
 */
package com.seltalia.money

import android.Manifest
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.task.AppConfig
import cc.task.CharRangeIterator
import cc.task.TaskListAdapter
import com.fendasz.moku.liulishuo.okdownload.OkDownloadProvider
import com.google.gson.Gson
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.ui.activitys.AboutusActivity
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.IntviteFriendsActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.activitys.MokuGuideActivity
import com.seltalia.money.a.ui.activitys.TaskCpdActivity
import com.seltalia.money.a.ui.activitys.WithdrawActivity
import com.seltalia.money.a.ui.widgets.CustomDialogAsApple
import com.seltalia.money.app.manager.DownloadApkManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.app.utils.JumpActivityUtils
import com.seltalia.money.common.watch.InstallService
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    /**
     * The same backend that freshApp resets, read through user() and server.received().
     */
    private val server = StubServer.start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are the packages of the two apps the download rows fetch; install and used fake them
     * on the device under these names.
     */
    private val notes = "com.example.promo.notes"
    private val steps = "com.example.promo.steps"
    /**
     * Set by tasksTab; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        freshApp()
        loginDevice()
    }

    /**
     * Fails unless the backend holds exactly one user, the one loginDevice created.
     */
    private fun user() = server.state.users().single()

    private fun tasksTab(): View {
        // The type extra makes the main screen open on the tasks fragment, whose tag tab() looks
        // up.
        main = AppHost.startActivity(Intent(app, MainActivity::class.java).putExtra("type", "FRAGMENT_TAG_TWO")) as MainActivity
        // tv_name holds the hot task's name and is filled only once the tab's data has loaded;
        // this waits up to 5000 ms for it.
        runUntil { text(R.id.tv_name).isNotEmpty() }
        return tab()
    }

    private fun tab(): View = main.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_TWO")!!.requireView()

    private fun text(id: Int) = tab().findViewById<TextView>(id).text.toString()

    /**
     * Only the RecyclerView's attached children are returned, so rows scrolled out of view would
     * be missing; the eight rows asserted below all fit.
     */
    private fun rows(): List<View> = tab().findViewById<RecyclerView>(R.id.recy_tasks).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * first throws NoSuchElementException when no row has that title.
     */
    private fun rowButton(title: String): TextView =
        rows().first { it.findViewById<TextView>(R.id.item_task_title).text == title }.findViewById(R.id.item_task)

    /** The main screen goes to the background (here under another screen) and comes back. */
    private fun comeBack() {
        // Finishing at once lets the main screen resume when run processes it; the download test
        // relies on this return to report try-play time.
        AppHost.startActivity(Intent(app, AboutusActivity::class.java)).finish()
        AppHost.run(1000)
    }



    @Test
    fun theTabShowsTheBalanceWithItsCashTheTaskRowsAndTheFirstHotTaskWithItsGuide() {
        // Set on the backend before the tab loads, so the first load already shows it.
        user().changeCoins(12345, "SIGN", "签到")
        tasksTab()

        assertEquals(2, AppConfig.currentTabIndex)
        assertEquals("12345", text(R.id.tv_my_gold_num))
        // 12345 coins must show as 1.23 in the cash line.
        assertEquals("≈约等于1.23元", text(R.id.tv_my_money))
        assertEquals(listOf("下载便签助手", "高额奖励", "看视频赚金币", "领取福袋", "试玩应用", "幸运转盘", "高额悬赏", "豆豆游戏"),
            rows().map { it.findViewById<TextView>(R.id.item_task_title).text.toString() })
        assertEquals("去下载", rowButton("下载便签助手").text)
        assertEquals("领取首页福袋", text(R.id.tv_name))
        assertEquals("+200金币", text(R.id.tv_coin))
        assertEquals("0/1", text(R.id.item_task_progress))
        assertEquals("去完成", text(R.id.tv_todo_task))
        // The first hot task has no countdown, so the lantern view stays hidden.
        assertEquals(View.GONE, tab().findViewById<View>(R.id.tv_lantern).visibility)
        // Showing the tab marks its guide as seen.
        assertTrue(UserManager.getInstance().isTaskCenterGuide)
    }

    @Test
    fun aFullHotTaskIsClaimedOnTheAwardScreenAndTheNextCanBeChangedOnceItsCountdownEnds() {
        tasksTab()
        Thread.sleep(5)
        user().changeCoins(50, "BLESSINGBAG_DOUBLE", "福袋")
        // The backend change reaches the tab only through a refresh, which then gets a second of
        // app time to load.
        main.refreshData()
        AppHost.run(1000)
        assertEquals("1/1", text(R.id.item_task_progress))
        assertEquals(1, tab().findViewById<ProgressBar>(R.id.item_task_pb).progress)
        assertEquals("领取奖励", text(R.id.tv_todo_task))

        tab().findViewById<View>(R.id.tv_todo_task).performClick()
        val award = AppHost.run(1500)
        assertTrue(award is AwardActivity)
        assertEquals("HOT_TASK", award.intent.getStringExtra("main_carrier_type"))
        // 250 is the 50 from the lucky bag plus the hot task's 200 shown by tv_coin.
        assertEquals(250, user().coin)
        award.finish()
        AppHost.run(1500)
        assertEquals("观看激励视频", text(R.id.tv_name))
        // The next task starts a countdown under 40 seconds, shown as 00:ss.
        assertTrue(text(R.id.tv_lantern).matches(Regex("00:[0-3]\\d")))

        // A click during the countdown changes nothing. After 31 s the countdown has ended and the
        // lantern offers a change.
        tab().findViewById<View>(R.id.tv_lantern).performClick()
        AppHost.run(31_000)
        assertEquals("观看激励视频", text(R.id.tv_name))
        assertEquals("换个任务", text(R.id.tv_lantern))
        tab().findViewById<View>(R.id.tv_lantern).performClick()
        AppHost.run(1000)
        assertEquals("邀请好友", text(R.id.tv_name))
        // Only the second lantern click sent a refresh request.
        assertEquals(1, server.received().count { it == "tasks/refreshWelfare" })

        // The tab's view goes while the new task's countdown still runs.
        main.supportFragmentManager.beginTransaction().detach(main.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_TWO")!!).commitNow()
        // Countdown ticks now run while the tab's view is gone.
        AppHost.run(1500)
    }

    @Test
    fun eachHotTaskVideoCountsOnTheBackendAndAfterTheThirdItsClaimPaysTheTasksCoins() {
        // Makes the backend offer the video task as the current hot task.
        user().hotTaskIndex = 1
        tasksTab()
        // Set after the tab has loaded, giving the three plays the quota that the router checks
        // before playing.
        AppConfig.videoSurplus = 3
        assertEquals("观看激励视频", text(R.id.tv_name))
        for (n in 1..3) {
            tab().findViewById<View>(R.id.tv_todo_task).performClick()
            // Waits up to 5000 ms for the award screen, which opens only after the play.
            val award = runUntil { AppHost.current() is AwardActivity }!!
            assertEquals("CHALLENGE_VEDIO", award.intent.getStringExtra("main_carrier_type"))
            AppHost.run(3000)
            award.finish()
            AppHost.run(1500)
            // Each return to the tab shows one more counted video, from 1/3 to 3/3.
            assertEquals("$n/3", text(R.id.item_task_progress))
        }
        assertEquals("领取奖励", text(R.id.tv_todo_task))
        tab().findViewById<View>(R.id.tv_todo_task).performClick()
        AppHost.run(1500)
        // 300 is the backend's balance after the three plays and the claim.
        assertEquals(300, user().coin)
    }

    @Test
    fun aDownloadRowDownloadsAndReturningAfterEnoughTryPlayMakesItsRewardClaimable() {
        val intent = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        // On a device the download service runs in its own process; here it is built in the test,
        // and its binder is handed to any bindService for this intent.
        val downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, downloads.onBind(intent))
        // Gives MessageSnapshotFlow a receiver so that the service's snapshots reach
        // FileDownloader.
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
        // Lets the app open the installer for the downloaded APK.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Kept running for the length of the test and destroyed at its end.
        val installs = Robolectric.buildService(InstallService::class.java).create()
        // Usage access starts out denied, so the first click only asks for it with a dialog.
        usageAccess(AppOpsManager.MODE_IGNORED)
        tasksTab()

        rowButton("下载便签助手").performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CustomDialogAsApple)
        usageAccess(AppOpsManager.MODE_ALLOWED)
        rowButton("下载便签助手").performClick()
        AppHost.run(3000)
        // The backend's carrier value for this task goes from "6" after the download, to "3" after
        // the install, to "1" once try-play is enough.
        assertEquals("6", user().carrierValues["DL_NOTES"])
        assertTrue(DownloadApkManager.instance.isApkDownloaded(notes))
        // The download ends by sending one APK intent out of the app.
        assertEquals("application/vnd.android.package-archive", AppHost.takeExternalIntents().single().type)

        // The shadow package manager gets the app, and the test then sends the broadcast that a
        // real install would.
        install(notes)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$notes")))
        AppHost.run(500)
        assertEquals("3", user().carrierValues["DL_NOTES"])

        // 20 foreground seconds leave the task unchanged. A second record of 15 more, read on the
        // next return, completes the try-play.
        used(notes, 20)
        comeBack()
        assertEquals("3", user().carrierValues["DL_NOTES"])
        used(notes, 15)
        comeBack()
        assertEquals("1", user().carrierValues["DL_NOTES"])
        assertEquals("领取奖励", rowButton("下载便签助手").text)

        rowButton("下载便签助手").performClick()
        val award = AppHost.run(1500)
        assertEquals("FIRSTDOWNLOADS", award.intent.getStringExtra("main_carrier_type"))
        assertEquals("DL_NOTES", award.intent.getStringExtra("main_extra_id"))
        // 600 coins is this claim's whole payout, as the user has earned nothing else here.
        assertEquals(600, user().coin)
        award.finish()
        AppHost.run(1500)
        // The claimed row gives way to the next download app.
        assertEquals("去下载", rowButton("下载计步宝").text)

        // The next app asks no try-play, so its install alone completes it.
        rowButton("下载计步宝").performClick()
        AppHost.run(3000)
        install(steps)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$steps")))
        AppHost.run(500)
        assertEquals("1", user().carrierValues["DL_STEPS"])
        // Stops the install service and unbinds the in-test download service, so that neither
        // outlives the test.
        installs.destroy()
        FileDownloader.getImpl().unBindService()
    }

    @Test
    fun aRecycledRowOfADownloadTaskWithNoAppShowsItsBaseTexts() {
        val info = Gson().fromJson("""{"autoList":[
            {"baseConfig":{"taskId":"TO_DOWNLOADS","title":"下载应用","context":"","buttonText":"去下载"},"otherConfig":{"list":[{"title":"下载便签助手","coinText":"+600金币","buttonText":"去下载"}]}},
            {"baseConfig":{"taskId":"TO_DOWNLOADS","title":"下载应用","context":"","buttonText":"去下载","coinText":"已领完"},"otherConfig":{"list":[]}}]}""", MyInfo::class.java)
        // One holder is bound first to a row with an app and then to the row with an empty list,
        // as a RecyclerView reuses it. The second bind must replace the first row's title and coin
        // text with its own base ones.
        val adapter = TaskListAdapter(app, info.autoList)
        val row = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        assertEquals("下载应用", row.itemView.findViewById<TextView>(R.id.item_task_title).text)
        assertEquals("已领完", row.itemView.findViewById<TextView>(R.id.item_task_money).text)
    }

    @Test
    fun aCharRangeStopsAtTheLastCharItsStepLandsOn() {
        // Stepping by 2 from a gives a, c, e and stops, because the next step would pass f.
        // take(5) shows that the sequence ends by itself.
        assertEquals("ace", CharRangeIterator('a', 'f', 2).asSequence().take(5).joinToString(""))
        // A negative step runs downward the same way: f, d, b.
        assertEquals("fdb", CharRangeIterator('f', 'a', -2).asSequence().take(5).joinToString(""))
    }

    @Test
    fun eachRowsButtonRoutesByItsTaskId() {
        tasksTab()
        // The video row switches to tab 1 and the wheel row to tab 4; neither opens a new screen.
        rowButton("看视频赚金币").performClick()
        AppHost.run(500)
        assertEquals(1, AppConfig.currentTabIndex)
        rowButton("幸运转盘").performClick()
        AppHost.run(500)
        assertEquals(4, AppConfig.currentTabIndex)
        rowButton("试玩应用").performClick()
        assertTrue(AppHost.run(1000) is TaskCpdActivity)
        AppHost.current()!!.finish()
        AppHost.run(500)

        // This row opens the award screen and pays 500 on the backend.
        rowButton("高额奖励").performClick()
        val award = AppHost.run(1500)
        assertEquals("TEMP_HIGH_ACTIVITY", award.intent.getStringExtra("main_carrier_type"))
        assertEquals(500, user().coin)
        award.finish()
        // The main screen comes back on the tasks tab so that it loads the claimed state.
        AppHost.startActivity(Intent(app, MainActivity::class.java).putExtra("type", "FRAGMENT_TAG_TWO"))
        AppHost.run(1000)
        assertEquals("已完成", rowButton("高额奖励").text)
        rowButton("高额奖励").performClick()
        // A completed row starts no screen.
        assertTrue(started().isEmpty())
    }

    @Test
    fun theRouterSendsEachCarrierToItsScreenAndAnUnknownOneToAToast() {
        val host = AppHost.startActivity(Intent(app, MainActivity::class.java))
        AppHost.run(1000)
        // Drains the activities started so far, so each check below sees only its own jump.
        started()
        val screens = linkedMapOf(
            "CHALLENGE_TURN" to MainActivity::class.java, "HOMEVEDIO_DOUBLE" to MainActivity::class.java,
            "TO_CPD" to TaskCpdActivity::class.java, "SONCASHOUT_COMPLETE" to IntviteFriendsActivity::class.java,
            "WITHDRAW" to WithdrawActivity::class.java, "HIGH_ACTIVITY" to AwardActivity::class.java)
        screens.forEach { (type, screen) ->
            JumpActivityUtils.handleJump(type, host, "cash_1", 300)
            assertEquals(type, screen.name, started().single().component?.className)
        }
        // Without extras, CHALLENGE_TURN opens the main screen on the fourth fragment tag.
        JumpActivityUtils.handleJump("CHALLENGE_TURN", host)
        assertEquals("FRAGMENT_TAG_FOUR", started().single().getStringExtra("type"))
        JumpActivityUtils.handleJump("WITHDRAW", host, "cash_1")
        assertEquals("cash_1", started().single().getStringExtra("WITHDRAW_UNIT_ID"))
        // With "1", APP_HIGH_ACTIVITY becomes the award screen's HIGH_ACTIVITY carrier and carries
        // the 300 coins.
        JumpActivityUtils.handleJump("APP_HIGH_ACTIVITY", host, "1", 300)
        started().single().let {
            assertEquals("HIGH_ACTIVITY", it.getStringExtra("main_carrier_type"))
            assertEquals(300, it.getIntExtra("main_cur_coin", 0))
        }
        // Both this call and DDQW_ACTIVITY start nothing.
        JumpActivityUtils.handleJump("APP_HIGH_ACTIVITY", host, "2", 300)
        JumpActivityUtils.handleJump("DDQW_ACTIVITY", host)
        assertTrue(started().isEmpty())
        // With "3", the router only toasts that the app was not found.
        JumpActivityUtils.handleJump("APP_HIGH_ACTIVITY", host, "3", 300)
        assertEquals("未找到当前APP、可能被卸载，请重试~", ShadowToast.getTextOfLatestToast())
        // An unknown carrier only shows a toast.
        JumpActivityUtils.handleJump("NO_SUCH_CARRIER", host)
        assertEquals("操作异常", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theVideoCarriersCheckTheQuotaThenPlayAndOnlyTheChallengeOpensTheAwardScreen() {
        val host = AppHost.startActivity(Intent(app, MainActivity::class.java))
        AppHost.run(1000)
        // With no videos left, the challenge shows a toast and plays nothing.
        AppConfig.videoSurplus = 0
        JumpActivityUtils.handleJump("CHALLENGE_VEDIO", host, "", 150)
        assertEquals("今日视频已看完，请明天再来吧", ShadowToast.getTextOfLatestToast())

        AppConfig.videoSurplus = 3
        // MEND_CLICK plays and then leaves the main screen in front.
        JumpActivityUtils.handleJump("MEND_CLICK", host, "", 150)
        assertTrue(AppHost.run(3000) is MainActivity)
        // CHALLENGE_VEDIO plays, opens the award screen and pays its 150 coins on the backend.
        JumpActivityUtils.handleJump("CHALLENGE_VEDIO", host, "", 150)
        val award = AppHost.run(3000)
        assertEquals("CHALLENGE_VEDIO", award.intent.getStringExtra("main_carrier_type"))
        assertEquals(150, user().coin)
    }

    @Test
    fun theMokuWallOpensWithItsGuideOnceAndACashClickWithdrawsOnTheWithdrawScreen() {
        // Android creates the manifest's providers at start; the Moku SDK's keeps the app context.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.seltalia.money.a.com.liulishuo.okdownload")
        // The wall is opened with the storage permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = AppHost.startActivity(Intent(app, MainActivity::class.java))
        AppHost.run(1000)
        // The first TO_MOKU shows the guide.
        JumpActivityUtils.handleJump("TO_MOKU", host)
        val guide = AppHost.run(500)
        assertTrue(guide is MokuGuideActivity)
        guide.finish()
        AppHost.run(500)
        // The second open goes on without the guide, leaving the main screen in front.
        JumpActivityUtils.handleJump("MOKU", AppHost.current()!!)
        assertTrue(AppHost.run(500) is MainActivity)

        val withdraw = AppHost.startActivity(Intent(app, WithdrawActivity::class.java))
        AppHost.run(1000)
        // On the withdraw screen, a cash click must reach the backend as a withdraw request.
        JumpActivityUtils.handleJump("NEWCASH_CLICK", withdraw, "cash_1")
        AppHost.run(1000)
        assertTrue(server.received().contains("money/withdraw"))
    }
}
