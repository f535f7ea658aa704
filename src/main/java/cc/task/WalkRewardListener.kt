/*
 * Both callbacks take non-null values: a plain coin count and a WalkBean.
 */
package cc.task

import com.seltalia.money.a.mvp.model.WalkBean

/** The walk page as WalkPresenter sees it: the day's steps and bubbles, and a claim's coins to earn by video. */
interface WalkRewardListener : BaseView {
    fun onRewardClick(coin: Int)

    fun bindData(data: WalkBean)
}
