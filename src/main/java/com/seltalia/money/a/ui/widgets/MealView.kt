/*
 * Reuses StepView's layout and wiring, hides only the progress bar and its text, and passes
 * listener calls straight through.
 */
package com.seltalia.money.a.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The meal-subsidy page's panel: the video-subsidy bubbles and the meal's button (no progress). */
class MealView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : StepView(context, attrs) {
    interface MealViewListener {
        fun clickWater(position: Int, waterCoin: String)
    }

    init {
        // Runs after StepView's init, where these views were found.
        progress.visibility = View.GONE
        tvProgress.visibility = View.GONE
    }

    fun setMealViewListener(listener: MealViewListener) {
        // Replaces any earlier listener; the index stays 0 for the button and 1 to 3 for a bubble.
        setStepViewListener(object : StepViewListener {
            override fun clickWater(index: Int, waterCoin: String) = listener.clickWater(index, waterCoin)
        })
    }
}
