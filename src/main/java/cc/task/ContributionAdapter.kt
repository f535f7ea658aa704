/*
 * Binds each friend's nickname and coin count into the shared item_record row and never sets the
 * time view. A null list counts as empty, so onBindViewHolder is never called for it and its
 * non-null assertion holds. Every value gets a plus sign, so 0 shows as +0.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.ContributionBean

/** 好友榜的行：好友和他为你赚到的金币（无名单时为空）。 */
class ContributionAdapter(private val context: Context, private val friends: List<ContributionBean.ContributionList>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false)) {}

    override fun getItemCount() = friends?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val friend = friends!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_record_title).text = friend.nickName
        holder.itemView.findViewById<TextView>(R.id.tv_record_value).text = "+${friend.coin}"
    }
}
