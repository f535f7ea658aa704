// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout activity_welfare that the code reads by id.
package kotlinx.android.synthetic.main.activity_welfare

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

/**
 * Gives a Fragment the views of layout activity_welfare, each looked up by id through cachedView;
 * these are declared non-null, whereas the plugin's properties are platform-typed.
 */
val Fragment.recy_list: RecyclerView get() = cachedView(R.id.recy_list)
val Fragment.sign_in_list: RecyclerView get() = cachedView(R.id.sign_in_list)
val Fragment.bu_signIn: TextView get() = cachedView(R.id.bu_signIn)
val Fragment.tv_explain_money: TextView get() = cachedView(R.id.tv_explain_money)
val Fragment.tv_count: TextView get() = cachedView(R.id.tv_count)
val Fragment.fl_luckybag: FrameLayout get() = cachedView(R.id.fl_luckybag)
val Fragment.iv_luckybag: ImageView get() = cachedView(R.id.iv_luckybag)
val Fragment.tv_luckybag_title: TextView get() = cachedView(R.id.tv_luckybag_title)
val Fragment.tv_title: TextView get() = cachedView(R.id.tv_title)
val Fragment.view_line: View get() = cachedView(R.id.view_line)
val Fragment.v_line: View get() = cachedView(R.id.v_line)
val Fragment.welfare_head_bg: View get() = cachedView(R.id.welfare_head_bg)
val Fragment.scrollviewwelfare: NestedScrollView get() = cachedView(R.id.scrollviewwelfare)
