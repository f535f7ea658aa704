/*
 * Handles a debounced click on one welfare item. It first dismisses the adapter's guide tracker,
 * then picks an action by toType. doTask jumps by the item's carrier type, and doCashout jumps as
 * WITHDRAW with the same unit id and reward coin. doTips shows failTips as a toast. Any other
 * toType does nothing beyond the dismiss.
 */
package cc.task

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.mvp.model.AutoListBean
import com.seltalia.money.app.utils.JumpActivityUtils
import com.seltalia.money.app.utils.ToastUtils

class WelfareItemClickListener(
    private val bean: AutoListBean.AutoDataBean,
    private val adapter: WelfareAdapter, holder: RecyclerView.ViewHolder, position : Int
) : DebounceClickListener() {
    override fun onDebounceClick(view: View) {
        super.onDebounceClick(view)

        // The guide is dismissed before any branch runs, so it closes even for an unknown toType.
        adapter.tracker?.dismiss(null, 1)
        if (bean.toType.equals("doTask")) {
            JumpActivityUtils.handleJump(
                bean.carrierTypeEnum,
                adapter.activity,
                bean.unitId.toString(),
                bean.taskRewardCoin
            )
        } else if (bean.toType.equals("doTips")) {
            ToastUtils.show(adapter.activity, bean.failTips)
        } else if (bean.toType.equals("doCashout")) {
            JumpActivityUtils.handleJump(
                JumpActivityUtils.Companion.CarrierType.WITHDRAW.name,
                adapter.activity,
                bean.unitId.toString(),
                bean.taskRewardCoin
            )
        }

    }
}
