// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_moku_guide that the code reads by id.
package kotlinx.android.synthetic.main.activity_moku_guide

import android.app.Activity
import android.widget.ImageView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

val Activity.ivMokuGuide: ImageView get() = cachedView(R.id.ivMokuGuide)
