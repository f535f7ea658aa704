// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_erase_redbox that the code reads by id.
package kotlinx.android.synthetic.main.activity_erase_redbox

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

val Activity.tv_title: TextView get() = cachedView(R.id.tv_title)
val Activity.iv_left_icon: ImageView get() = cachedView(R.id.iv_left_icon)
val Activity.blEarseRedWebview: BridgeWebView get() = cachedView(R.id.blEarseRedWebview)
