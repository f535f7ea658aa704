/*
 * Shows a list of TzTaskBean tasks in a RecyclerView using a single row layout. Each row is filled
 * with the icon, title, coin reward, a countdown hint and a button label that depends on the task
 * state. A click on a row or on its submit button records that position as selected, rebinds every
 * row, then forwards the click to the listener. The listeners are lateinit and are checked at bind
 * time, so they should be set before rows are bound.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.TzTaskBean

class HistoryTaskAdapter(private val tasks: List<TzTaskBean>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Seconds shown in each row's hint; with 30 the hint reads 打开应用体验30秒，返回领取. A change appears
     * only after rows are rebound.
     */
    var countdownSeconds = 30
    lateinit var itemClickListener: ItemClickListener

    lateinit var itemChildClickListener: ItemChildClickListener

    /**
     * 存储当前选中的item位置
     */
    var selectedPosition = 0
        private set

    /**
     * 更新选中Item
     *
     * @param position 当前选择的position
     */
    private fun updateSelectedPosition(position: Int) {
        // notifyDataSetChanged rebinds all rows, which also reattaches the click handlers with
        // fresh positions.
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    fun setOnItemChildClickListener(listener: ItemChildClickListener) {
        itemChildClickListener = listener
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = tasks[position]
        val holder = viewHolder as HistoryTaskViewHolder
        ImageLoader.loadWithPlaceholder(context, item.icon, holder.avatar, R.mipmap.ic_cpd, R.mipmap.ic_cpd)
        holder.titleText.setText(item.title)
        holder.coinText.setText("+" + item.coin + "金币")
        holder.hintText.setText("打开应用体验$countdownSeconds" + "秒，返回领取")
        // Only states 1 to 4 set a label; any other state leaves the text a recycled holder had
        // from its previous item.
        when (item.state) {
            1 -> {
                holder.submitButton.setText("去试玩")
            }
            2 -> {
                holder.submitButton.setText("立即领取")
            }
            3 -> {
                holder.submitButton.setText("已完成")
            }
            4 -> {
                holder.submitButton.setText("继续试玩")
            }
        }
        // A listener set after a row was bound does not reach that row until the row is bound
        // again.
        if (this::itemClickListener.isInitialized) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // position is the value captured at bind time, so the row must be rebound
                    // after the list changes for it to stay correct.
                    updateSelectedPosition(position)
                    itemClickListener.onItemClick(v, position)
                }
            })
        }
        if (this::itemChildClickListener.isInitialized) {
            if (holder.submitButton.visibility == View.VISIBLE) {
                holder.submitButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        updateSelectedPosition(position)
                        itemChildClickListener.onItemChildClick(v, position)
                    }
                })
            } else {
                // Clearing the handler keeps a hidden button from firing with a position from an
                // earlier bind.
                holder.submitButton.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_task_recy_cpd_history, parent, false)
            return HistoryItemViewHolder(view)
    }

    open class HistoryTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView
        val titleText: TextView
        val coinText: TextView
        val submitButton: Button
        val hintText: TextView

        init {
            avatar = itemView.findViewById<ImageView>(R.id.item_iv_avatar)
            titleText = itemView.findViewById<TextView>(R.id.item_tv_title)
            coinText = itemView.findViewById<TextView>(R.id.item_tv_coin)
            hintText = itemView.findViewById<TextView>(R.id.item_tv_text)
            submitButton = itemView.findViewById<Button>(R.id.item_btn_submit)
        }
    }

    inner class HistoryItemViewHolder(itemView: View) : HistoryTaskViewHolder(itemView)
}
