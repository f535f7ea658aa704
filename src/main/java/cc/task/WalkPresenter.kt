package cc.task

import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.WalkBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 走路赚钱: the day's steps and bubbles, and the steps' coins claimed (paid through a reward video). */
class WalkPresenter : BasePresenter<WalkRewardListener>() {
    fun loadData() {
        ApiRequestHelper.getInstance(application).call(loanService.getWalkInfo(),
            object : BaseSubscriber<BaseResponse<WalkBean>>() {
                override fun onNext(response: BaseResponse<WalkBean>) {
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
        ApiRequestHelper.getInstance(application).call(loanService.receiveWalk(),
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
