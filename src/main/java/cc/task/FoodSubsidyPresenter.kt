/*
 * Requests the current meal info and hands the resulting MealBean to the attached view's
 * onMealLoaded.
 */
package cc.task

import com.seltalia.money.a.mvp.model.MealBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 吃饭补贴: the state of the current meal. */
class FoodSubsidyPresenter : BasePresenter<FoodSubsidyView>() {
    fun loadMeal() {
        ApiRequestHelper.getInstance(application).call(loanService.getMealInfo(), dataSubscriber<MealBean> { view.onMealLoaded(it) })
    }
}
