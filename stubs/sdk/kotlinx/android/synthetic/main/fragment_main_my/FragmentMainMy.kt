// Stand-in for the output of the kotlin-android-extensions plugin (which does not run in a Maven
// build): the views of layout fragment_main_my that the code reads by id. As with the plugin, a
// view read after the fragment's view is gone is null (fl_my_banner, read in onDestroy).
package kotlinx.android.synthetic.main.fragment_main_my

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import com.seltalia.money.a.R
import kotlinx.android.synthetic.cachedView

val Fragment.recy_task: RecyclerView get() = cachedView(R.id.recy_task)
val Fragment.item_title_avatar: ImageView get() = cachedView(R.id.item_title_avatar)
val Fragment.item_title_id: TextView get() = cachedView(R.id.item_title_id)
val Fragment.item_title_gold_count: TextView get() = cachedView(R.id.item_title_gold_count)
val Fragment.tv_title: TextView get() = cachedView(R.id.tv_title)
val Fragment.v_line: View get() = cachedView(R.id.v_line)
val Fragment.view_bg: View get() = cachedView(R.id.view_bg)
val Fragment.iv_set_icon: ImageView get() = cachedView(R.id.iv_set_icon)
val Fragment.btn_withdraw: TextView get() = cachedView(R.id.btn_withdraw)
val Fragment.btn_coinRecord: TextView get() = cachedView(R.id.btn_coinRecord)
val Fragment.ll_my_login: LinearLayout get() = cachedView(R.id.ll_my_login)
val Fragment.tv_friends_share: TextView get() = cachedView(R.id.tv_friends_share)
val Fragment.scrollviewMy: NestedScrollView get() = cachedView(R.id.scrollviewMy)
val Fragment.vp_grid: ViewPager get() = cachedView(R.id.vp_grid)
val Fragment.piv_grid: PageIndicatorView get() = cachedView(R.id.piv_grid)
val Fragment.image_shredded_hair: ImageView get() = cachedView(R.id.image_shredded_hair)
val Fragment.fl_my_banner: FrameLayout? get() = cachedView(R.id.fl_my_banner)
