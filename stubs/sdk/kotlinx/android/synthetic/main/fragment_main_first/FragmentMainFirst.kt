// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout fragment_main_first that the code reads by id.
package kotlinx.android.synthetic.main.fragment_main_first

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.widgets.CountDownVideoView
import kotlinx.android.synthetic.cachedView

val Fragment.yilan_fragment_frame_container: FrameLayout get() = cachedView(R.id.yilan_fragment_frame_container)
val Fragment.cdvvYilanTime: CountDownVideoView get() = cachedView(R.id.cdvvYilanTime)
val Fragment.rl_fragment_main_redbox: RelativeLayout get() = cachedView(R.id.rl_fragment_main_redbox)
val Fragment.tv_fragment_main_redbox: TextView get() = cachedView(R.id.tv_fragment_main_redbox)
val Fragment.vs_tips: View get() = cachedView(R.id.vs_tips)
