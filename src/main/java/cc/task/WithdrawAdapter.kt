/*
 * Lists a WithdrawBean's amounts and tracks the selection by unitId rather than by position, so
 * after updateData the same unitId stays highlighted. A tap first selects the row here and then
 * tells the listener. selectItem and updateData both redraw every row.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.WithdrawBean
import com.seltalia.money.a.mvp.model.WithdrawItemBean
import java.math.BigDecimal

/** The grid of withdraw amounts; the selected amount is highlighted. */
class WithdrawAdapter(private val context: Context, private var bean: WithdrawBean, private val listener: WithdrawItemListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * null means no selection; an item whose unitId is null can never be highlighted.
     */
    private var selectedUnitId: String? = null

    interface WithdrawItemListener {
        fun onItemClick(itemClickData: WithdrawItemBean?)

        /** The first amount's view is bound (the page's guide mask points at it). */
        fun onItemShown(view: View?)
    }

    fun selectItem(item: WithdrawItemBean?) {
        selectedUnitId = item?.unitId
        notifyDataSetChanged()
    }

    fun updateData(bean: WithdrawBean) {
        this.bean = bean
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_withdraw, parent, false)) {}

    override fun getItemCount() = bean.list?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = bean.list[position]
        // Example: cash 10.50 shows 10.5元 and 20.0 shows 20元, because toPlainString avoids 2E+1; a
        // null item or cash shows 0元.
        holder.itemView.findViewById<TextView>(R.id.tv_withdraw_cash).text =
            "${BigDecimal.valueOf(item?.cash ?: 0.0).stripTrailingZeros().toPlainString()}元"
        val tip = holder.itemView.findViewById<TextView>(R.id.tv_withdraw_tip)
        tip.text = item?.topText
        // INVISIBLE rather than GONE keeps the tip's space in the layout when it has no text.
        tip.visibility = if (item?.topText.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        holder.itemView.isSelected = item?.unitId != null && item.unitId == selectedUnitId
        holder.itemView.setOnClickListener {
            selectItem(item)
            listener.onItemClick(item)
        }
        // Runs on every bind of position 0, so the listener may hear it again after a scroll back
        // or a redraw.
        if (position == 0) listener.onItemShown(holder.itemView)
    }
}
