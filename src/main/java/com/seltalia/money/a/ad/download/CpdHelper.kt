/*
 * Gathers try-play tasks from two sources into one list. loadTasks resets the list and counts in
 * pending the sources it asks. The loader's onLoaded and the presenter's showCpdData or
 * showCpdFailed each add their tasks and call answered, which delivers after the last answer. The
 * helper attaches itself to its TaskPresenter as the view at construction. The companion functions
 * move a single task's state as installs, launches and trial time happen.
 */
package com.seltalia.money.a.ad.download

import android.app.Activity
import cc.task.TaskPresenter
import cc.task.TaskView
import com.seltalia.money.a.mvp.model.CpdBean
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.AppTrialManager
import com.seltalia.money.app.manager.DownloadApkManager
import com.seltalia.money.app.utils.LoginCheckUtils
import com.tz.sdk.coral.ad.CoralAD
import com.tz.sdk.coral.ad.CoralADLoader
import com.tz.sdk.coral.callback.h5.DownloadProcess

/**
 * Loads the try-play tasks: "sh" download ads from the TZ engine and a "syd" offer from the CPD
 * detail request. Once every source asked has answered, the callback gets them ("sh" first, at most
 * showMax), or an empty list.
 */
class CpdHelper : TaskView {
    interface CpdCallback {
        fun onDownloadProgress(process: DownloadProcess?)

        fun onFakeTasksLoaded(fakeList: List<TzTaskBean>)
    }

    private val presenter = TaskPresenter()
    private var callback: CpdCallback? = null
    private val tasks = mutableListOf<TzTaskBean>()
    private var pending = 0
    private var showMax = 0
    private var shCoin = 0
    private var sydCoin = 0

    /**
     * Each ad becomes an "sh" task priced at the current shCoin, which loadTasks sets before load
     * is called.
     */
    private val loader = CoralADLoader(WenshuApplication.getContext(), object : CoralADLoader.Listener {
        override fun onLoaded(ads: List<CoralAD>) {
            ads.forEach { ad ->
                tasks.add(TzTaskBean().apply {
                    title = ad.title
                    icon = ad.iconUrl
                    pkgName = ad.packageName
                    coin = shCoin
                    isShCpd = true
                    coralAd = ad
                })
            }
            // One onLoaded counts as one answer, however many ads it carried, none included.
            answered()
        }

        override fun onProcess(process: DownloadProcess) {
            callback?.onDownloadProgress(process)
        }
    })

    init {
        presenter.attachView(this)
    }

    fun setCallback(callback: CpdCallback) {
        this.callback = callback
    }

    /** surSh and surSyd are the tasks of each kind left; a kind with none left is not asked for. */
    fun loadTasks(showMax: Int, shCoin: Int, surSh: Int, sydCoin: Int, surSyd: Int) {
        this.showMax = showMax
        this.shCoin = shCoin
        this.sydCoin = sydCoin
        tasks.clear()
        // For example, surSh 3 and surSyd 0 give pending 1, so the loader's single answer
        // delivers.
        pending = (if (surSh > 0) 1 else 0) + (if (surSyd > 0) 1 else 0)
        if (pending == 0) {
            callback?.onFakeTasksLoaded(emptyList())
            return
        }
        if (surSh > 0) loader.load(surSh)
        if (surSyd > 0) presenter.requestCpd("")
    }

    /** Opens each report link the task's tracker holds for the event. */
    fun reportTracker(tracker: Map<String, List<String>>?, event: String) {
        tracker?.get(event)?.forEach { presenter.reportUrl(it) }
    }

    fun release() {
        // Only the callback is dropped, so answers that arrive later still fill the list but reach
        // no one.
        callback = null
    }

    private fun answered() {
        // With pending 2, the first answer leaves 1 and returns; the second leaves 0 and goes on.
        if (--pending > 0) return
        tasks.forEach { refreshState(it, 0) }
        // Sorting descending on the flag puts sh tasks first, the stable sort keeps each kind's
        // arrival order, and take cuts to showMax. For example, 3 sh and 1 syd with showMax 3 give
        // the three sh tasks. showMax must not be negative, as take rejects that.
        callback?.onFakeTasksLoaded(tasks.sortedByDescending { it.isShCpd }.take(showMax))
    }

    override fun showCpdData(data: TzTaskBean) {
        // The offer's coin and kind are overwritten with this helper's values.
        data.coin = sydCoin
        data.isShCpd = false
        tasks.add(data)
        answered()
    }

    override fun showCpdFailed() {
        // A failed request still counts as an answer, so delivery is not held up.
        answered()
    }

    override fun showCpdInfo(bean: CpdBean) {}

    override fun showLoading(message: String?) {}

    override fun hideLoading() {}

    override fun showToast(message: String?) {}

    override fun getBaseApplication(): WenshuApplication = WenshuApplication.getContext()

    companion object {
        /** Moves a task on by what happened outside: its app got installed, or was used long enough. */
        fun refreshState(task: TzTaskBean, needSeconds: Int) {
            val pkg = task.pkgName ?: return
            // One step per call: 0 becomes 1 once the app is installed, or 4 becomes 2 once trial
            // time suffices; any other state stays.
            if (task.state == 0 && LoginCheckUtils.isInstalled(WenshuApplication.getContext(), pkg)) {
                task.state = 1
            } else if (task.state == 4 && AppTrialManager.hasEnoughTrialTime(pkg, needSeconds)) {
                task.state = 2
            }
        }

        /** A TZ ad downloads through its engine, any other task through DownloadApkManager. */
        fun download(activity: Activity, task: TzTaskBean) {
            val ad = task.coralAd
            // coralAd is typed Any?, so this check also sends null to DownloadApkManager, with
            // empty strings for a missing link or package.
            if (ad is CoralAD) {
                ad.download()
            } else {
                DownloadApkManager.instance.downloadNamedApk(activity, task.downloadUrl ?: "", task.pkgName ?: "")
            }
        }

        /** Opens the task's app for its trial (the task then waits to be used long enough). */
        fun tryApp(activity: Activity, task: TzTaskBean): Boolean {
            // Without a launch intent the task keeps its state and false is returned.
            val intent = activity.packageManager.getLaunchIntentForPackage(task.pkgName ?: "") ?: return false
            activity.startActivity(intent)
            task.state = 4
            return true
        }
    }
}
