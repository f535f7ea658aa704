/*
 * Exercises the download-and-try task flow. It covers the task centre listing offers from the stub
 * server, the try-play dialog, APK downloads through FileDownloader up to the installer intent,
 * the install watcher, the usage-access rule and two tip screens. setUp resets the app, logs in
 * and puts the device on Wi-Fi. idle moves the main looper forward in 50 ms steps with short real
 * sleeps between them, so work on other threads can post its results. Tests assert on started
 * intents, dialogs, toasts, view text and the stub server's state.
 */
package com.seltalia.money

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.download.CpdHelper
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.a.ui.activitys.CpdTipsActivity
import com.seltalia.money.a.ui.activitys.MokuGuideActivity
import com.seltalia.money.a.ui.activitys.TaskCpdActivity
import com.seltalia.money.a.ui.fragment.TaskCpdHistoryFragment
import com.seltalia.money.a.ui.widgets.DownloadProgressDialog
import com.seltalia.money.a.ui.widgets.NewPeopleDialog
import com.seltalia.money.app.manager.DownloadApkManager
import com.seltalia.money.common.watch.InstallService
import com.seltalia.money.common.watch.InstallServiceWatcher
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import com.tz.sdk.coral.callback.h5.DownloadProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CpdTest {
    private val server = StubServer.start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The package that the stub server hands out as the reading offer; tests install it, launch it
     * and record usage against it.
     */
    private val reader = "com.example.trial.reader"

    @Before
    fun setUp() {
        freshApp()
        loginDevice()
        // A device on Wi-Fi (Robolectric's default network has no type name).
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        // Set as the active network so the app's connectivity checks see a connected Wi-Fi.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
    }

    /** Runs the main looper for ms of app time without following the activities started. */
    private fun idle(ms: Long) {
        // Steps of 50 ms round up: idle(70) runs steps at 0 and 50, which is 100 ms of app time,
        // and idle(1500) runs 30 steps with 150 ms of real sleep.
        for (t in 0 until ms step 50) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * Returns the controller, not the activity, so a test can pause and resume it; the 1500 ms
     * idle lets the offer requests finish.
     */
    private fun centre() = Robolectric.buildActivity(TaskCpdActivity::class.java).setup().also { idle(1500) }

    private fun dialogView(id: Int): TextView = ShadowDialog.getLatestDialog().findViewById(id)




    /** Binds FileDownloader's download service in this process, as Android would on a device. */
    private fun bindDownloadService() {
        val intent = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        // The service is built in this process and its binder is registered for this exact intent,
        // so FileDownloader's bindService gets it back.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        // There the service has a process of its own; here it shares the message flow, whose
        // receiver stays the app side's.
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
    }

    private fun rowButton(activity: Activity, title: String): Button {
        val list = activity.findViewById<RecyclerView>(R.id.recyTaskCpd)
        // Only rows that are laid out are searched, and first() throws if no row has the title.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_tv_title).text == title }
        return row.findViewById(R.id.item_btn_submit)
    }

    @Test
    fun theTaskCentreListsTheOffersOnItsTabsAndOnlyTheConfirmLeaves() {
        val centre = centre().get()

        val text = AppHost.visibleText(centre)
        assertTrue(text.containsAll(listOf("下载试玩任务", "每日精选", "获取更多金币", "试玩应用1", "+300金币", "阅读试玩", "+200金币")))
        assertEquals("立即下载", rowButton(centre, "阅读试玩").text)
        // Showing the centre hands the reading app to the user, and the server records it in
        // cpdApps.
        assertEquals(listOf(reader), server.state.users().single().cpdApps)
        assertTrue(server.received().containsAll(listOf("cpd/info", "api/cpd/1/detail/default/", "cpd/track")))
        // The second tab of the next visit lists the app handed out.
        val next = centre().get()
        next.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpTaskCpd).currentItem = 1
        idle(500)
        val history = next.supportFragmentManager.fragments.filterIsInstance<TaskCpdHistoryFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recyTaskCpd)
        assertEquals(listOf("阅读试玩"), (0 until history.childCount).map { history.getChildAt(it).findViewById<TextView>(R.id.item_tv_title).text.toString() })

        // Back asks for confirmation; the left button keeps the screen and the right one finishes
        // it.
        centre.onBackPressed()
        assertEquals("退出当前页面将会重置当前任务状态", dialogView(R.id.dialog_tv_content).text)
        dialogView(R.id.dialog_btn_left).performClick()
        assertFalse(centre.isFinishing)
        centre.onBackPressed()
        dialogView(R.id.dialog_btn_right).performClick()
        assertTrue(centre.isFinishing)
    }

    @Test
    fun aFailedOfferRequestLeavesTheEngineTasksAndAnEmptyCentreSaysSo() {
        // Only the server's offer request fails, so the engine task still shows and the reading
        // offer does not.
        server.failNext("api/cpd/1/detail/default/")
        val centre = centre().get()
        assertTrue(AppHost.visibleText(centre).contains("试玩应用1"))
        assertFalse(AppHost.visibleText(centre).contains("阅读试玩"))

        // The history tab of a user who was handed no app yet.
        val second = centre().get()
        second.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpTaskCpd).currentItem = 1
        idle(500)
        assertTrue(AppHost.visibleText(second).contains("暂无试玩任务，请稍后再来"))
    }

    @Test
    fun theTryPlayDialogDownloadsTriesTheAppAndHandsOverTheRewardOnceItWasUsedLongEnough() {
        val activity = centre().get()
        val heard = ArrayList<String>()
        val dialog = NewPeopleDialog(activity)
        dialog.setOnTryPlayCallback(object : NewPeopleDialog.OnTryPlayCallback {
            override fun onFlush(hasReward: Boolean) { heard += "flush $hasReward" }
            override fun onGetReward(isSh: Boolean, curCoin: Int, extraId: String?) { heard += "reward $isSh $curCoin $extraId" }
        })
        // As the welfare tab does: the helper's first task goes into the dialog, its progress too.
        CpdHelper().apply {
            setCallback(object : CpdHelper.CpdCallback {
                override fun onDownloadProgress(process: DownloadProcess?) = dialog.getDownloadProcess(process)
                override fun onFakeTasksLoaded(fakeList: List<TzTaskBean>) {
                    dialog.show()
                    dialog.loadSuccess(fakeList[0], 30, 0.5)
                }
            })
            loadTasks(1, 300, 1, 0, 0)
        }
        idle(300)
        val button = dialog.findViewById<Button>(R.id.btnNewPeople)
        assertEquals("0.5元", dialog.findViewById<TextView>(R.id.tvNewPeopleCash).text)
        assertEquals("立即下载", button.text)

        // The first tap downloads; 1200 ms is enough for the bar to reach 100, and only an install
        // plus a resume turns the button into the try action.
        button.performClick()
        idle(1200)
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.pbNewPeople).progress)
        install("com.tz.trial.app1")
        dialog.activityResume()
        assertEquals("去试玩", button.text)

        // This tap launches the trial package, and exactly one intent is started.
        button.performClick()
        assertEquals("com.tz.trial.app1", started().single().component?.packageName)
        // Ten seconds of use is too short: the resume shows the toast and the continue label, and
        // only after 25 more seconds does the claim label appear.
        used("com.tz.trial.app1", 10)
        dialog.activityResume()
        assertEquals("试玩时间不够，请继续试玩~", ShadowToast.getTextOfLatestToast())
        assertEquals("继续试玩", button.text)
        used("com.tz.trial.app1", 25)
        dialog.activityResume()
        assertEquals("立即领取", button.text)

        // Claiming closes the dialog and reports the reward as 300 coins with no extra id; the
        // change link afterwards reports a flush.
        button.performClick()
        assertFalse(dialog.isShowing)
        dialog.findViewById<View>(R.id.tvNewPeopleChange).performClick()
        assertEquals(listOf("reward true 300 null", "flush true"), heard)
    }

    @Test
    fun aDownloadShowsItsProgressAsksForTheInstallPermissionAndResumesIntoTheInstaller() {
        bindDownloadService()
        val activity = centre().get()
        // The URL points at the stub server's APK route for the reading package, saved under that
        // package name.
        DownloadApkManager.instance.downloadNamedApk(activity, server.baseUrl() + "cpd/apk?pkg=$reader", reader)
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is DownloadProgressDialog && progress.isShowing)
        idle(3000)
        assertFalse(progress.isShowing)
        assertTrue(DownloadApkManager.instance.isApkDownloaded(reader))

        // The app may not request package installs yet, so an alert asks for the permission
        // instead of opening the installer.
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("需要打开允许来自此来源，请去设置中开启此权限", shadowOf(ask).message)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started().single().action)
        // Resuming while the permission is still missing starts nothing.
        DownloadApkManager.instance.resumeInstallAfterPermission()
        assertTrue(started().isEmpty())

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        DownloadApkManager.instance.resumeInstallAfterPermission()
        val installer = started().single()
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // The APK is offered through the app's file provider under download/<package>.apk, not as
        // a file path.
        assertEquals(Uri.parse("content://com.seltalia.money.a.fileprovider/download/$reader.apk"), installer.data)
        // Unbinding stops the bound service from carrying over into later tests.
        FileDownloader.getImpl().unBindService()
    }

    @Test
    fun aFailedDownloadClosesItsDialogAndOpensNoInstaller() {
        bindDownloadService()
        // Install permission is granted up front, so an installer would open if the download
        // succeeded; none may.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val activity = centre().get()
        server.failNext("cpd/apk")
        DownloadApkManager.instance.downloadNamedApk(activity, server.baseUrl() + "cpd/apk?pkg=$reader", reader)
        val progress = ShadowDialog.getLatestDialog()
        idle(3000)
        assertFalse(progress.isShowing)
        assertFalse(DownloadApkManager.instance.isApkDownloaded(reader))
        assertTrue(started().isEmpty())
        FileDownloader.getImpl().unBindService()
    }

    @Test
    fun anInstalledPackageReachesTheWatcherButTheAppsOwnIsSkipped() {
        // The InstallService is created before the watcher starts and destroyed after it is
        // released.
        val service = Robolectric.buildService(InstallService::class.java).create()
        val installed = ArrayList<String?>()
        val watcher = InstallServiceWatcher(app, object : InstallServiceWatcher.InstallCallback {
            override fun installSuc(pkg: String?) { installed += pkg }
        }).start<InstallServiceWatcher>()
        val added = { pkg: String -> app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg"))) }

        added(reader)
        // The app's own package is broadcast too, and only the reading package may reach the
        // callback.
        added(app.packageName)
        idle(100)
        assertEquals(listOf<String?>(reader), installed)
        watcher.release()
        service.destroy()
    }

    @Test
    fun tryingAnOfferNeedsUsageAccessAndItsRewardOnlyRealUsage() {
        install(reader)
        // The reading app is installed, so its row offers the try action, but usage access is
        // refused, so the tap asks for it first.
        usageAccess(AppOpsManager.MODE_IGNORED)
        val controller = centre()
        val centre = controller.get()
        assertEquals("去试玩", rowButton(centre, "阅读试玩").text)

        rowButton(centre, "阅读试玩").performClick()
        assertEquals("该任务需要【应用使用记录】权限", dialogView(R.id.dialog_tv_content).text)
        dialogView(R.id.dialog_btn_right).performClick()
        // Two intents start: the usage access settings and one with no action.
        assertEquals(listOf(Settings.ACTION_USAGE_ACCESS_SETTINGS, null), started().map { it.action })

        usageAccess(AppOpsManager.MODE_ALLOWED)
        rowButton(centre, "阅读试玩").performClick()
        assertEquals(reader, started().single().component?.packageName)
        // Twenty seconds of use followed by a pause and resume only reaches the continue label;
        // after 15 more seconds the tap opens the award screen for 200 coins.
        used(reader, 20)
        controller.pause().resume()
        idle(100)
        assertEquals("继续试玩", rowButton(centre, "阅读试玩").text)
        used(reader, 15)
        controller.pause().resume()
        idle(100)
        rowButton(centre, "阅读试玩").performClick()
        val award = started().single()
        assertEquals(AwardActivity::class.java.name, award.component?.className)
        assertEquals("CPD_SYD", award.getStringExtra("main_carrier_type"))
        assertEquals(200, award.getIntExtra("main_cur_coin", 0))
    }

    @Test
    fun theUsageTipAndTheMokuGuideCloseThemselvesOrOnATap() {
        val tip = Robolectric.buildActivity(CpdTipsActivity::class.java).setup().get()
        assertTrue(tip.findViewById<TextView>(R.id.tvTips).text.contains("找到Money点击允许访问使用记录"))
        // The tip finishes by itself between 2400 and 2600 ms; a tap on its container finishes it
        // at once.
        idle(2400)
        assertFalse(tip.isFinishing)
        idle(200)
        assertTrue(tip.isFinishing)
        val tapped = Robolectric.buildActivity(CpdTipsActivity::class.java).setup().get()
        tapped.findViewById<View>(R.id.container).performClick()
        assertTrue(tapped.isFinishing)

        val guide = Robolectric.buildActivity(MokuGuideActivity::class.java).setup().get()
        // The guide finishes on a tap on its image.
        guide.findViewById<View>(R.id.ivMokuGuide).performClick()
        assertTrue(guide.isFinishing)
    }
}
