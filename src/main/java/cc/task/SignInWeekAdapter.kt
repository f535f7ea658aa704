/*
 * Shows one row per entry of a weekly sign-in list, styling days up to signedDays as checked and
 * later days as unchecked. onCreateViewHolder inflates item_sign_in into a SignViewHolder that
 * looks up its five views once, and onBindViewHolder casts the holder back and fills it from the
 * entry at that position. A null list yields zero rows.
 */
package cc.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.WeekSignMsgBean

class SignInWeekAdapter(private val mContext: Context, private val weekSignList: List<WeekSignMsgBean.ListDatas>?, private val signedDays: Int?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return weekSignList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a SignViewHolder, whatever
        // the view type.
        holder as SignViewHolder
        holder.daysView.text = "第${position+1}天"
        weekSignList?.get(position)?.let {
            // With signedDays null only the day label is set, and the amount and drawables are
            // left untouched.
            if(signedDays != null) {
                holder.moneyView.text = it.cash.toString() + "元"
                (position+1).let { location ->
                    if(location > signedDays) {
                        // The comparison uses the 1-based day: with signedDays 3, positions 0 to 2
                        // (days 1 to 3) are checked and position 3 (day 4) onward is unchecked.
                        holder.lineView.background = ContextCompat.getDrawable(mContext, R.drawable.bg_not_checked_line)
                        holder.roundView.background = ContextCompat.getDrawable(mContext, R.drawable.bg_not_checked_round)
                    } else {
                        holder.lineView.background = ContextCompat.getDrawable(mContext, R.drawable.bg_checked_line)
                        holder.roundView.background = ContextCompat.getDrawable(mContext, R.drawable.bg_checked_round)
                        //status 2开启了的才不显示金额
                        if (it.status == 2){
                            holder.openSignView.setImageResource(R.mipmap.btn_bg_open_sign)
                            holder.moneyView.visibility = View.GONE
                        }

                        // Checked days get a red label, while the unchecked branch sets no colour
                        // here.
                        holder.daysView.setTextColor(ContextCompat.getColor(mContext, R.color.red))
                    }
                }

            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_in, parent, false)
        return SignViewHolder(view)
    }

    private inner class SignViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lineView: View = itemView.findViewById(R.id.v_line)
        val roundView: View = itemView.findViewById(R.id.v_round)
        val daysView: TextView = itemView.findViewById(R.id.tv_days)
        val openSignView: ImageView = itemView.findViewById(R.id.iv_open_sign)
        val moneyView: TextView = itemView.findViewById(R.id.tv_moneys_number)
    }
}
