// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_food_subsidy that the code reads by id.
package kotlinx.android.synthetic.main.activity_food_subsidy

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView
import com.seltalia.money.a.ui.widgets.MealView

val Activity.svWalk: MealView get() = cachedView(R.id.svWalk)
val Activity.ivWalkBack: ImageView get() = cachedView(R.id.ivWalkBack)
val Activity.flSubsidykAd: FrameLayout get() = cachedView(R.id.flSubsidykAd)
