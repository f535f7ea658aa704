// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_drawcash_record that the code reads by id.
package kotlinx.android.synthetic.main.activity_drawcash_record

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.task.RefreshContainer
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
val Activity.srl_drawcash: RefreshContainer get() = cachedView(R.id.srl_drawcash)
val Activity.recy_drawcash: RecyclerView get() = cachedView(R.id.recy_drawcash)
