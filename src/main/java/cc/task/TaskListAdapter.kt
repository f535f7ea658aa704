/*
 * Binds a list of task beans to rows of one layout in a RecyclerView. Each bind sets a row click
 * that reports the position to itemClickListener and gives the action button a fresh
 * TaskClickListener. It fills title, text, button, coin, icon and progress from the first
 * otherConfig.list entry for download tasks, or from baseConfig otherwise. Click handling reaches
 * back into the adapter for its context and drainageListener. setItems swaps the list reference
 * without notifying the RecyclerView.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.app.manager.DownloadApkManager
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.StationDrainageBean
import com.seltalia.money.app.utils.SpHelper

/**
 * context inflates the rows and is read by TaskClickListener for the installed-package check.
 */
class TaskListAdapter(internal val context: Context, list: List<MyInfo.AutoListBean>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives whole-row clicks with the bound position; while it is null, row taps do nothing.
     */
    private var itemClickListener: ItemClickListener? = null
    /**
     * Kept internal so TaskClickListener can forward download entries to it; while it is null,
     * those clicks are dropped.
     */
    internal var drainageListener: DrainageClickListener? = null
    /**
     * A null list gives zero rows.
     */
    private var items: List<MyInfo.AutoListBean>?

    init {
        this.items = list
    }

    /**
     * Picks the row icon by task id. A null or unlisted id shows no icon.
     */
    private fun setTaskIcon(taskId: String?, view: ImageView) {
        // Cleared first because holders are recycled; without this, a row with an unlisted id
        // would keep the previous row's icon.
        view.setImageDrawable(null)
        taskId?.let { it ->
            when (it) {
                "APP_HiGH_ACTIVITY" -> {
                    view.setImageResource(R.mipmap.item_task5)
                }
                "TO_BLESSINGBAG" -> {
                    view.setImageResource(R.mipmap.item_task4)
                }
                "TO_CPD" -> {
                    view.setImageResource(R.mipmap.item_task7)
                }
                "TO_DOUDOU" -> {
                    view.setImageResource(R.mipmap.item_task9)
                }
                "TO_DOWNLOADS" -> {
                    view.setImageResource(R.mipmap.item_task3)
                }
                "TO_HOME" -> {
                    view.setImageResource(R.mipmap.item_task1)
                }
                "TO_MOKU" -> {
                    view.setImageResource(R.mipmap.item_task6)
                }
                "TO_TURN" -> {
                    view.setImageResource(R.mipmap.item_task2)
                }
            }
        }
    }

    fun setDrainageListener(listener: DrainageClickListener) {
        this.drainageListener = listener
    }

    fun setItems(list: List<MyInfo.AutoListBean>?) {
        this.items = list
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Replaced on every bind, so the captured position is always the one from the latest bind
        // of this holder.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(it, position)
        }
        items?.let {
            // onCreateViewHolder only builds TaskViewHolder, so every holder passes this check.
            if (holder is TaskViewHolder) {
                holder.titleText.paint.isFakeBoldText = true

                it[position]?.let { bean ->
                    holder.taskButton.setOnClickListener(TaskClickListener(bean, this@TaskListAdapter, holder, position))

                    // Download tasks take the title, text, button label and coin from the first
                    // entry of otherConfig.list. When that list is empty, they come from
                    // baseConfig, as for other tasks.
                    if (bean.baseConfig.taskId == "TO_DOWNLOADS" && (bean.otherConfig?.list?.size ?: 0) > 0) {
                        if ((bean.otherConfig?.list?.size ?: 0) > 0) {
                            val otherConfigBean = bean.otherConfig?.list?.get(0)

                            holder.titleText.text = otherConfigBean?.title

                            // For status 3, the entry's package, seconds and key are stored as
                            // JSON under "DRAINAGE". Every bind of such a row overwrites the
                            // stored value.
                            if (otherConfigBean?.status == 3) {
                                val prizeTimeActionBean = HashMap<String?, Any?>()
                                prizeTimeActionBean["pkgName"] = otherConfigBean.pkg
                                prizeTimeActionBean["seconds"] = otherConfigBean.seconds
                                prizeTimeActionBean["pkgKey"] = otherConfigBean.key
                                SpHelper.getInstance().putString("DRAINAGE", JsonUtil.toJson(prizeTimeActionBean))
                            }

                            // An entry with null or empty text hides the content view, so no stale
                            // text from a recycled row shows.
                            if (otherConfigBean != null && otherConfigBean.context?.isNotEmpty() == true) {
                                holder.contentText.text = otherConfigBean.context
                                holder.contentText.visibility = View.VISIBLE
                            } else {
                                holder.contentText.visibility = View.GONE
                            }

                            // A downloaded package with status 0 shows a fixed label; otherwise
                            // visibility follows baseConfig.buttonText while the label comes from
                            // the entry.
                            if (DownloadApkManager.instance.isApkDownloaded(otherConfigBean?.pkg.orEmpty()) && otherConfigBean?.status == 0) {
                                holder.taskButton.visibility = View.VISIBLE
                                holder.taskButton.text = "\u53bb\u5b89\u88c5"
                            } else {
                                if (bean.baseConfig.buttonText == null) {
                                    holder.taskButton.visibility = View.GONE
                                } else {
                                    holder.taskButton.visibility = View.VISIBLE
                                    holder.taskButton.text = otherConfigBean?.buttonText
                                }
                            }

                            holder.moneyText.text = otherConfigBean?.coinText
                        }
                    } else {
                        // All other tasks, and download tasks with an empty or null entry list,
                        // read every text from baseConfig.
                        holder.titleText.text = bean.baseConfig.title

                        if (bean.baseConfig.context.isNotEmpty()) {
                            holder.contentText.text = bean.baseConfig.context
                            holder.contentText.visibility = View.VISIBLE
                        } else {
                            holder.contentText.visibility = View.GONE
                        }

                        if (bean.baseConfig?.buttonText == null) {
                            holder.taskButton.visibility = View.GONE
                        } else {
                            holder.taskButton.visibility = View.VISIBLE
                            holder.taskButton.text = bean.baseConfig?.buttonText
                        }

                        holder.moneyText.text = bean.baseConfig?.coinText
                    }

                    // The icon follows baseConfig.taskId in both branches, even when the texts
                    // came from the list entry.
                    setTaskIcon(bean.baseConfig.taskId, holder.iconView)

                    // The bar shows only when otherConfig exists and max is non-zero; with max 5
                    // and complete 2 it is filled two fifths.
                    if (bean.otherConfig != null && bean.baseConfig != null && bean.otherConfig!!.max != 0) {
                        holder.progressBar.visibility = View.VISIBLE
                        holder.progressBar.max = bean.otherConfig!!.max
                        holder.progressBar.progress = bean.otherConfig!!.complete
                    } else {
                        holder.progressBar.visibility = View.GONE
                    }

                    // The progress text needs the same otherConfig and max conditions as the bar,
                    // plus a non-null runingText.
                    if (bean.baseConfig.runingText != null && bean.otherConfig != null && bean.otherConfig!!.max != 0) {
                        holder.progressText.visibility = View.VISIBLE
                        holder.progressText.text = bean.baseConfig.runingText
                    } else {
                        holder.progressText.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Only one view type exists, so viewType is not read and every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        return TaskViewHolder(inflater.inflate(R.layout.item_fragment_main_my_task, parent, false))
    }

    /**
     * Looks up each child view once per holder, so later binds reuse these references.
     */
    private class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.item_task_title)
        val moneyText: TextView = itemView.findViewById(R.id.item_task_money)
        val progressText: TextView = itemView.findViewById(R.id.item_task_progress)
        val taskButton: TextView = itemView.findViewById(R.id.item_task)
        val contentText: TextView = itemView.findViewById(R.id.item_task_content)
        val progressBar: ProgressBar = itemView.findViewById(R.id.item_task_pb)
        val iconView: ImageView = itemView.findViewById(R.id.item_title_img)
    }

    /**
     * Implemented by the host to handle download entries; TaskClickListener passes the first list
     * entry.
     */
    interface DrainageClickListener {
        fun onDrainageClicked(bean: StationDrainageBean?)
    }
}
