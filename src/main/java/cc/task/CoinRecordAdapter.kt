/*
 * Binds each coin record into the shared item_record row: its title, its creation time and its
 * signed coin value. The holder is a bare anonymous ViewHolder, so every bind looks up the three
 * text views again. The adapter reads the caller's list directly, so a change to that list shows
 * only after a notify call.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.GoldRecordBean

/** 金币明细的行：来由、时间和增减的金币。 */
class CoinRecordAdapter(private val context: Context, private val records: MutableList<GoldRecordBean.ListBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false)) {}

    override fun getItemCount() = records.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = records[position]
        holder.itemView.findViewById<TextView>(R.id.tv_record_title).text = record.title
        holder.itemView.findViewById<TextView>(R.id.tv_record_time).text = record.createTime
        // Credits carry a plus sign; what was taken keeps its minus.
        holder.itemView.findViewById<TextView>(R.id.tv_record_value).text =
            if (record.coin > 0) "+${record.coin}" else "${record.coin}"
    }
}
