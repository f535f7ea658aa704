// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_walk that the code reads by id.
package kotlinx.android.synthetic.main.activity_walk

import android.app.Activity
import android.widget.ImageView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView
import com.seltalia.money.a.ui.widgets.StepView

val Activity.svWalk: StepView get() = cachedView(R.id.svWalk)
val Activity.ivWalkBack: ImageView get() = cachedView(R.id.ivWalkBack)
