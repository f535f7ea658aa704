/*
 * Single callback that receives the meal data fetched by FoodSubsidyPresenter.loadMeal.
 */
package cc.task

import com.seltalia.money.a.mvp.model.MealBean

/** The meal-subsidy page as FoodSubsidyPresenter sees it. */
interface FoodSubsidyView : BaseView {
    fun onMealLoaded(data: MealBean)
}
