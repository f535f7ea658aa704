/*
 * Both requests run through ApiRequestHelper and dataSubscriber: loadData binds the walk state,
 * and drinkWater posts receiveWalk and passes the award's coin count to onRewardClick.
 */
package cc.task

import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.WalkBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 走路赚钱: the day's steps and bubbles, and the steps' coins claimed (paid through a reward video). */
class WalkPresenter : BasePresenter<WalkRewardListener>() {
    fun loadData() {
        ApiRequestHelper.getInstance(application).call(loanService.getWalkInfo(), dataSubscriber<WalkBean> { view.bindData(it) })
    }

    fun drinkWater() {
        ApiRequestHelper.getInstance(application).call(loanService.receiveWalk(), dataSubscriber<AwardBean> { view.onRewardClick(it.coin) })
    }
}
