// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_contribution_list that the code reads by id.
package kotlinx.android.synthetic.main.activity_contribution_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

/**
 * These are declared for Activity only, while the plugin also gives these properties on Fragment
 * receivers.
 */
val Activity.head_bg: View get() = cachedView(R.id.head_bg)
val Activity.iv_left_icon: ImageView get() = cachedView(R.id.iv_left_icon)
val Activity.v_line: View get() = cachedView(R.id.v_line)
val Activity.tv_title: TextView get() = cachedView(R.id.tv_title)
val Activity.rv_list: RecyclerView get() = cachedView(R.id.rv_list)
val Activity.iv_icon_bg: ImageView get() = cachedView(R.id.iv_icon_bg)
val Activity.tv_list_bg: TextView get() = cachedView(R.id.tv_list_bg)
