// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_gromore that the code reads by id.
package kotlinx.android.synthetic.main.activity_gromore

import android.app.Activity
import android.widget.FrameLayout
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

val Activity.fl_gromore_root: FrameLayout get() = cachedView(R.id.fl_gromore_root)
