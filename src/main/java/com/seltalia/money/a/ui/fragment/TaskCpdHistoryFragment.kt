/*
 * Reuses TaskCpdFragment's page, but lists the bean's history through a HistoryTaskAdapter that
 * also shows the trial countdown.
 */
package com.seltalia.money.a.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import cc.task.HistoryTaskAdapter
import cc.task.ItemChildClickListener
import com.seltalia.money.a.mvp.model.CpdBean

/** The try-play centre's "获取更多金币" page: apps handed out before, to try again for coins. */
class TaskCpdHistoryFragment : TaskCpdFragment() {
    /**
     * The adapter is built over the fragment's own tasks list, and the click listener that the
     * base passes in is attached here.
     */
    override fun createAdapter(listener: ItemChildClickListener): RecyclerView.Adapter<*> =
        HistoryTaskAdapter(tasks, mContext).also { it.setOnItemChildClickListener(listener) }

    override fun showCpdInfo(bean: CpdBean) {
        needSeconds = bean.needSeconds
        (adapter as HistoryTaskAdapter).countdownSeconds = bean.needSeconds
        // A null history shows as an empty list.
        showTasks(bean.history.orEmpty())
    }
}
