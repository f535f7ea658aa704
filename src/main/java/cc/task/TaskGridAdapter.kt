/*
 * Binds a mutable list of TzTaskBean tasks into a RecyclerView grid. It inflates one cell layout
 * per holder and sends taps to an optional ItemClickListener.
 */
package cc.task

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.TzTaskBean

/** The my tab's try-play grid: each task's icon, title and coins; a tap goes to the listener. */
class TaskGridAdapter(private val tasks: MutableList<TzTaskBean>, private val activity: Activity) :
    RecyclerView.Adapter<TaskGridAdapter.Holder>() {
    /**
     * Optional; taps are ignored until a listener is set.
     */
    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int = tasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(activity.layoutInflater.inflate(R.layout.item_my_task_grid, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val task = tasks[position]
        holder.title.text = task.title
        // Coins are shown with a plus sign, so a task with coin 20 reads +20金币.
        holder.coin.text = "+${task.coin}金币"
        // ic_cpd is both the placeholder and the error image.
        ImageLoader.loadWithPlaceholder(activity, task.icon, holder.icon, R.mipmap.ic_cpd, R.mipmap.ic_cpd)
        // adapterPosition is read when the tap happens, not when the row was bound, so the index
        // stays right after the list changes; it is NO_POSITION (-1) if the row has been removed.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, holder.adapterPosition) }
    }

    /**
     * Looks up the three views once per holder, so binding does no findViewById.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_task_icon)
        val title: TextView = view.findViewById(R.id.tv_task_title)
        val coin: TextView = view.findViewById(R.id.tv_task_coin)
    }
}
