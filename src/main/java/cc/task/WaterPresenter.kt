/*
 * Same shape as WalkPresenter: loadData binds the water state through dataSubscriber, and
 * drinkWater posts the claim and passes the award's coin count to onRewardClick.
 */
package cc.task

import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.WaterBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 喝水赚钱: the day's water state, and a cup claimed (its coins come through a reward video). */
class WaterPresenter : BasePresenter<WaterRewardListener>() {
    fun loadData() {
        ApiRequestHelper.getInstance(application).call(loanService.getWaterInfo(), dataSubscriber<WaterBean> { view.bindData(it) })
    }

    fun drinkWater() {
        ApiRequestHelper.getInstance(application).call(loanService.drinkWater(), dataSubscriber<AwardBean> { view.onRewardClick(it.coin) })
    }
}
