// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_water that the code reads by id.
package kotlinx.android.synthetic.main.activity_water

import android.app.Activity
import android.widget.ImageView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView
import com.seltalia.money.a.ui.widgets.WaterView

val Activity.wvWater: WaterView get() = cachedView(R.id.wvWater)
val Activity.ivWaterBack: ImageView get() = cachedView(R.id.ivWaterBack)
