/*
 * Shows a list of TzTaskBean tasks in a RecyclerView with two kinds of row. Items flagged isShCpd
 * get an ad row that also hosts an ADContainer, and the rest get a plain task row. getItemViewType
 * picks the kind and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the
 * ad model first, then the fields both kinds share through TaskViewHolder. Row and button clicks
 * store the selected position, rebind every row, and forward to listeners that must be set before
 * binding.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.TzTaskBean
import com.tz.sdk.core.ui.ADContainer
import java.lang.ref.WeakReference

class TaskAdapter(private val tasks: List<TzTaskBean>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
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
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun getItemViewType(position: Int): Int {
        // 0 means ad row and 1 means plain task row; onCreateViewHolder must use the same values.
        return if (tasks[position].isShCpd) {
            0
        } else {
            1
        }
    }

    fun setOnItemChildClickListener(listener: ItemChildClickListener) {
        itemChildClickListener = listener
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = tasks[position]
        // The ad model is bound first, and the holder then falls through to the common binding
        // below.
        if (viewHolder is AdViewHolder) {
            val adContainer = viewHolder.adContainer

            adContainer.setAdModel(item.coralAd)
        }
        // Both holder kinds extend TaskViewHolder, so this cast holds for every view type created
        // here.
        val holder = viewHolder as TaskViewHolder
        ImageLoader.load(context, item.icon, holder.avatar)
        holder.titleText.setText(item.title)
        holder.coinText.setText("+" + item.coin + "金币")
        // Each state sets both the label and the background, and state 0 uses a different
        // background from states 1 to 4. Any other state keeps the text and background the
        // recycled holder had for its previous item.
        when (item.state) {
            0 -> {
                holder.submitButton.setText("立即下载")
                holder.submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_btn_switch))
            }

            1 -> {
                holder.submitButton.setText("去试玩")
                holder.submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_btn_gold_left))
            }

            2 -> {
                holder.submitButton.setText("立即领取")
                holder.submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_btn_gold_left))
            }

            3 -> {
                holder.submitButton.setText("已完成")
                holder.submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_btn_gold_left))
            }

            4 -> {
                holder.submitButton.setText("继续试玩")
                holder.submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_btn_gold_left))
            }
        }
        // This is checked at bind time, so a listener set later reaches a row only when that row
        // is rebound.
        if (this::itemClickListener.isInitialized) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    updateSelectedPosition(position)
                    itemClickListener.onItemClick(v, position)
                }
            })
        }
        if (this::itemChildClickListener.isInitialized) {
            // A hidden button has its handler cleared so that it cannot report a position from an
            // earlier bind.
            if (holder.submitButton.visibility == View.VISIBLE) {
                holder.submitButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        updateSelectedPosition(position)
                        itemChildClickListener.onItemChildClick(v, position)
                    }
                })
            } else {
                holder.submitButton.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            // The context read back from the reference is the one the adapter already holds, so
            // inflation uses the same context as the other branch.
            val weakReference = WeakReference<Context>(context)
            val context = weakReference.get()
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_task_recy, parent, false)
            return AdViewHolder(view)
        } else {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_task_recy_cpd, parent, false)
            return CpdViewHolder(view)
        }
    }

    /**
     * Looks up the views shared by both row layouts, so each layout must contain these ids.
     */
    open class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView
        val titleText: TextView
        val coinText: TextView
        val submitButton: Button

        init {
            avatar = itemView.findViewById<ImageView>(R.id.item_iv_avatar)
            titleText = itemView.findViewById<TextView>(R.id.item_tv_title)
            coinText = itemView.findViewById<TextView>(R.id.item_tv_coin)
            val hintText: TextView = itemView.findViewById<TextView>(R.id.item_tv_text)
            submitButton = itemView.findViewById<Button>(R.id.item_btn_submit)
        }
    }

    /**
     * Used for isShCpd rows; its layout must also contain ad_container.
     */
    inner class AdViewHolder(itemView: View) : TaskViewHolder(itemView) {
        val adContainer: ADContainer

        init {
            adContainer = itemView.findViewById(R.id.ad_container)
        }
    }

    /**
     * Used for rows not flagged isShCpd; it adds nothing to the shared fields.
     */
    inner class CpdViewHolder(itemView: View) : TaskViewHolder(itemView)
}
