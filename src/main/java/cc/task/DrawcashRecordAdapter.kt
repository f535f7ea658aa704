/*
 * Binds each withdrawal record into the shared item_record row: the amount inside a fixed Chinese
 * title, the creation time, and the status text exactly as the record holds it. The adapter copies
 * nothing from the caller's list, so the caller must notify it after changing that list. Each bind
 * looks up the views again on a bare anonymous ViewHolder.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.DrawcashRecordBean

/** 提现记录的行：金额、时间和状态。 */
class DrawcashRecordAdapter(private val context: Context, private val records: MutableList<DrawcashRecordBean.RecordsBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false)) {}

    override fun getItemCount() = records.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = records[position]
        holder.itemView.findViewById<TextView>(R.id.tv_record_title).text = "提现${record.cash}元"
        holder.itemView.findViewById<TextView>(R.id.tv_record_time).text = record.createTime
        holder.itemView.findViewById<TextView>(R.id.tv_record_value).text = record.status
    }
}
