/*
 * Binds AutoListBean.AutoDataBean items into item_fragment_main_welfare rows. Each row shows a
 * title, an optional subtitle, button text, a progress bar with complete/max text and a cash
 * amount in 元. For rows with data, a WelfareItemClickListener replaces the plain row click. The
 * externally set tracker shows a one-time guide on the first row. UserManager's welfare-center
 * guide flag decides when that guide appears and whether the hand icon shows.
 */
package cc.task

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.AutoListBean
import com.seltalia.money.app.manager.UserManager

/**
 * @Description 福利中心 Adapter
 */
@SuppressLint("SetTextI18n")
class WelfareAdapter(
    val activity: Activity,
    var items: List<AutoListBean.AutoDataBean>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only receives clicks for rows that got no item, because binding a real item replaces this
     * row listener.
     */
    private var itemClickListener : ItemClickListener? = null
    /**
     * Looks up every row view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    private inner class WelfareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_task_title)
        private val progressTextView: TextView = itemView.findViewById(R.id.item_task_progress)
        private val clickView: TextView = itemView.findViewById(R.id.item_task_click)
        private val contentView: TextView = itemView.findViewById(R.id.item_task_content)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.item_task_pb)
        private val ratioView: TextView = itemView.findViewById(R.id.textView6)
        private val effectIcon: ImageView = itemView.findViewById(R.id.image_manual_effect)
        fun getEffectIcon(): ImageView {
            return effectIcon
        }

        fun getClickView(): TextView {
            return clickView
        }

        fun getContentView(): TextView {
            return contentView
        }

        fun getProgressBar(): ProgressBar {
            return progressBar
        }

        fun getProgressText(): TextView {
            return progressTextView
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun getRatioView(): TextView {
            return ratioView
        }
    }
    /**
     * Set from outside. It shows the first-row guide here and is dismissed by
     * WelfareItemClickListener on any row click.
     */
    var tracker: ExposureTracker? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(activity)
        val itemView = layoutInflater.inflate(R.layout.item_fragment_main_welfare, parent, false)
        return WelfareViewHolder(itemView)
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 加粗
        val view: TextView? = holder.itemView.findViewById(R.id.item_task_title)
        // The title gets fake bold before the null and type checks, so every bound row is bolded.
        val paint: TextPaint = view!!.paint
        paint.isFakeBoldText = true
        // Passes the position captured at bind time. The item branch below replaces this listener.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(it, position)
        }
        if (items == null) {
            return
        }
        if (holder is WelfareViewHolder) {
            val itemInfo: AutoListBean.AutoDataBean? = items?.get(position)
            if (itemInfo != null) {
                // Shows only when the item asks for it and the guide flag is already set. On the
                // bind that first sets the flag, the icon stays hidden until the row is bound
                // again.
                if (itemInfo.isShowHand && UserManager.getInstance().isWelfareCenterGuide()) {
                    holder.getEffectIcon().visibility = View.VISIBLE
                    ImageLoader.load(activity, R.mipmap.icon_manual_effect, holder.getEffectIcon())
                } else {
                    holder.getEffectIcon().visibility = View.GONE
                }
                holder.getTitleView().text = itemInfo.title
                // Only null hides the subtitle; an empty string keeps it visible with no text.
                if (itemInfo.titleBottom == null) {
                    holder.getContentView().visibility = View.GONE
                } else {
                    holder.getContentView().visibility = View.VISIBLE
                    holder.getContentView().text = itemInfo.titleBottom
                }
                holder.getClickView().text = itemInfo.buttonText
                // A negative max or complete hides both progress views. For example, max 5 and
                // complete 2 gives a bar at 2 of 5 and the text 2/5.
                if ((itemInfo.max < 0) || itemInfo.complete < 0) {
                    holder.getProgressBar().visibility = View.GONE
                    holder.getProgressText().visibility = View.GONE

                } else {
                    holder.getProgressBar().visibility = View.VISIBLE
                    holder.getProgressText().visibility = View.VISIBLE
                    holder.getProgressBar().max = itemInfo.max
                    holder.getProgressBar().progress = itemInfo.complete
                    holder.getProgressText().text = "${itemInfo.complete}/${itemInfo.max}"
                }


                holder.getClickView().text = itemInfo.buttonText
                holder.itemView.setOnClickListener(
                    WelfareItemClickListener(
                        itemInfo,
                        this,
                        holder,
                        position
                    )
                )
                // The text is set even when the progress views are hidden, so it always holds
                // complete/max.
                holder.getProgressText().text =
                    "${itemInfo.complete}/${itemInfo.max}"
                // For example, a cash value of 5 shows as 5元.
                holder.getRatioView().text = "${itemInfo.cash}元"
            }
            // The guide shows once, on the first row, while the flag is unset. The flag is set
            // at once, so a second bind within the 200 ms posts no second guide.
            if (position == 0 && !UserManager.getInstance().isWelfareCenterGuide()) {
                UserManager.getInstance().setWelfareCenterGuide(true)
                // Handler() uses the calling thread's looper, which is the main thread during
                // binding. tracker is read when the post runs, so a tracker set within the 200 ms
                // is still used.
                Handler().postDelayed({
                    tracker?.show(holder.getClickView(), 1, 293)
                }, 200)
            }
        }
    }

}
