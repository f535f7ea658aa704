// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_reward that the code reads by id.
package kotlinx.android.synthetic.main.activity_reward

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

val Activity.image_shredded_hair: ImageView get() = cachedView(R.id.image_shredded_hair)
val Activity.ivAwardBack: ImageView get() = cachedView(R.id.ivAwardBack)
val Activity.tvAwardBack: TextView get() = cachedView(R.id.tvAwardBack)
val Activity.tvAwardContent: TextView get() = cachedView(R.id.tvAwardContent)
val Activity.tvAwardCash: TextView get() = cachedView(R.id.tvAwardCash)
