package cc.task

import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.MealBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 吃饭补贴: the state of the current meal. */
class FoodSubsidyPresenter : BasePresenter<FoodSubsidyView>() {
    fun loadMeal() {
        ApiRequestHelper.getInstance(application).call(loanService.getMealInfo(),
            object : BaseSubscriber<BaseResponse<MealBean>>() {
                override fun onNext(response: BaseResponse<MealBean>) {
                    if (isDetached) return
                    if (response.status == 200) view.onMealLoaded(response.data) else view.showToast(response.message)
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showToast(e.message)
                }
            })
    }
}
