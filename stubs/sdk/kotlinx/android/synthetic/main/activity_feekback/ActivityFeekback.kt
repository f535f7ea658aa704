// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_feekback that the code reads by id.
package kotlinx.android.synthetic.main.activity_feekback

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

val Activity.iv_left_icon: ImageView get() = cachedView(R.id.iv_left_icon)
val Activity.tv_title: TextView get() = cachedView(R.id.tv_title)
val Activity.radioGroup: RadioGroup get() = cachedView(R.id.radioGroup)
val Activity.etFeedbackContent: EditText get() = cachedView(R.id.etFeedbackContent)
val Activity.tvFeedbackCount: TextView get() = cachedView(R.id.tvFeedbackCount)
val Activity.btn_feedback_next: TextView get() = cachedView(R.id.btn_feedback_next)
