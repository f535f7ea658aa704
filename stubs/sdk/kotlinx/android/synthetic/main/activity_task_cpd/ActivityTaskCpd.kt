// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_task_cpd that the code reads by id.
package kotlinx.android.synthetic.main.activity_task_cpd

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

val Activity.iv_left_icon: ImageView get() = cachedView(R.id.iv_left_icon)
val Activity.tv_title: TextView get() = cachedView(R.id.tv_title)
val Activity.vpTaskCpd: ViewPager get() = cachedView(R.id.vpTaskCpd)
val Activity.xtTaskCpd: XTabLayout get() = cachedView(R.id.xtTaskCpd)
