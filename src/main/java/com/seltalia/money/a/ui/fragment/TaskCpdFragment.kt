/*
 * initData builds the list, attaches the presenter and asks for the settings; showCpdInfo stores
 * needSeconds and has a new CpdHelper load the tasks, which come back in onFakeTasksLoaded and
 * fill the shared tasks list. A row tap acts on the task's state, and onResume lets CpdHelper
 * recompute every task's state against needSeconds. Subclasses can swap the rows through
 * createAdapter while keeping the same list and click mapping.
 */
package com.seltalia.money.a.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.task.BaseFragment
import cc.task.ItemChildClickListener
import cc.task.TaskAdapter
import cc.task.TaskPresenter
import cc.task.TaskView
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.download.CpdHelper
import com.seltalia.money.a.mvp.model.CpdBean
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.seltalia.money.a.ui.activitys.AwardActivity
import com.seltalia.money.app.manager.AppTrialManager
import com.seltalia.money.app.utils.LoginCheckUtils
import com.tz.sdk.coral.callback.h5.DownloadProcess

/**
 * The try-play centre's "每日精选" page: the tasks CpdHelper loads with the backend's settings. A
 * row's button downloads, opens the app to try (usage access needed), or claims the reward; coming
 * back moves the tasks on. The progress lives in this page only.
 */
open class TaskCpdFragment : BaseFragment(), TaskView, CpdHelper.CpdCallback {
    /**
     * The one list the adapter shows; showTasks changes it in place so the adapter's reference
     * stays valid.
     */
    protected val tasks = mutableListOf<TzTaskBean>()
    /**
     * Used until the settings arrive and then replaced by theirs.
     */
    protected var needSeconds = 30
    protected lateinit var adapter: RecyclerView.Adapter<*>
    private val presenter = TaskPresenter()
    private var cpdHelper: CpdHelper? = null

    override fun getLayoutId(): Int = R.layout.fragment_task_cpd

    override fun initData() {
        adapter = createAdapter(object : ItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                onTaskClick(tasks[position])
            }
        })
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyTaskCpd)
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.adapter = adapter
        presenter.attachView(this)
        presenter.loadCpdInfo()
    }

    protected open fun createAdapter(listener: ItemChildClickListener): RecyclerView.Adapter<*> =
        TaskAdapter(tasks, mContext).also { it.setOnItemChildClickListener(listener) }

    override fun showCpdInfo(bean: CpdBean) {
        needSeconds = bean.needSeconds
        cpdHelper = CpdHelper().also {
            it.setCallback(this)
            it.loadTasks(bean.showMax, bean.shCoin, bean.surSh, bean.sydCoin, bean.surSyd)
        }
    }

    override fun onFakeTasksLoaded(fakeList: List<TzTaskBean>) {
        showTasks(fakeList)
        // Only tasks whose isShCpd is false have an impression reported.
        fakeList.filter { !it.isShCpd }.forEach { cpdHelper?.reportTracker(it.trackerBean, "SYD_CMT_IMP_SHOW") }
    }

    protected fun showTasks(list: List<TzTaskBean>) {
        tasks.clear()
        tasks.addAll(list)
        adapter.notifyDataSetChanged()
        // The empty text shows exactly when the list has no task.
        requireView().findViewById<View>(R.id.tvTaskCpdEmpty).visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDownloadProgress(process: DownloadProcess?) {}

    private fun onTaskClick(task: TzTaskBean) {
        when (task.state) {
            0 -> CpdHelper.download(requireActivity(), task)
            1, 4 -> {
                if (!LoginCheckUtils.isLogin()) {
                    AppTrialManager.showPermissionDialog(requireActivity())
                } else if (!CpdHelper.tryApp(requireActivity(), task)) {
                    showToast("未找到当前APP、可能被卸载，请重试~")
                }
            }
            2 -> {
                // Marked 3 before the award opens, a state no branch handles, so a second tap
                // claims nothing.
                task.state = 3
                openActivity(AwardActivity::class.java, Bundle().apply {
                    // A task with coin 0 makes AwardActivity skip the report, since these carriers
                    // are not CHALLENGE_VEDIO.
                    putInt("main_cur_coin", task.coin)
                    putString("main_carrier_type", if (task.isShCpd) "CPD_SH" else "CPD_SYD")
                })
            }
        }
        // Runs after every branch so the row redraws, for example 2 turning into 3.
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        tasks.forEach { CpdHelper.refreshState(it, needSeconds) }
        // onResume may come before initData has made the adapter, hence the check.
        if (this::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        cpdHelper?.release()
        presenter.detachView()
        super.onDestroy()
    }

    override fun showCpdData(data: TzTaskBean) {}

    override fun showCpdFailed() {}
}
