package cc.task

import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.WaterBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 喝水赚钱: the day's water state, and a cup claimed (its coins come through a reward video). */
class WaterPresenter : BasePresenter<WaterRewardListener>() {
    fun loadData() {
        ApiRequestHelper.getInstance(application).call(loanService.getWaterInfo(),
            object : BaseSubscriber<BaseResponse<WaterBean>>() {
                override fun onNext(response: BaseResponse<WaterBean>) {
                    if (isDetached) return
                    if (response.status == 200) view.bindData(response.data) else view.showToast(response.message)
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showToast(e.message)
                }
            })
    }

    fun drinkWater() {
        ApiRequestHelper.getInstance(application).call(loanService.drinkWater(),
            object : BaseSubscriber<BaseResponse<AwardBean>>() {
                override fun onNext(response: BaseResponse<AwardBean>) {
                    if (isDetached) return
                    if (response.status == 200) view.onRewardClick(response.data.coin) else view.showToast(response.message)
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showToast(e.message)
                }
            })
    }
}
