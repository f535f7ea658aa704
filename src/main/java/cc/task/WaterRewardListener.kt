/*
 * The same two callbacks as WalkRewardListener, bound to a WaterBean.
 */
package cc.task

import com.seltalia.money.a.mvp.model.WaterBean

/** The drink-water page as WaterPresenter sees it: the day's state, and a cup's coins to earn by video. */
interface WaterRewardListener : BaseView {
    fun onRewardClick(coin: Int)

    fun bindData(data: WaterBean)
}
