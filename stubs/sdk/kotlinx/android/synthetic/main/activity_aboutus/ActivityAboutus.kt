// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_aboutus that the code reads by id.
package kotlinx.android.synthetic.main.activity_aboutus

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

/**
 * These are declared for Activity only, while the plugin also gives these properties on Fragment
 * receivers.
 */
val Activity.iv_left_icon: ImageView get() = cachedView(R.id.iv_left_icon)
val Activity.tv_title: TextView get() = cachedView(R.id.tv_title)
val Activity.ivAboutasIcon: ImageView get() = cachedView(R.id.ivAboutasIcon)
val Activity.tvAboutasVersion: TextView get() = cachedView(R.id.tvAboutasVersion)
val Activity.tvAboutasService: TextView get() = cachedView(R.id.tvAboutasService)
val Activity.tvAboutasPolicy: TextView get() = cachedView(R.id.tvAboutasPolicy)
