/*
 * Feeds a fixed list of prebuilt views to a ViewPager, adding each to the container when its page
 * is needed and removing it when the pager drops it.
 */
package cc.task

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** A pager over ready-made page views (the my tab's grid pages). */
class GridPagerAdapter(private val pages: List<View>) : PagerAdapter() {
    override fun getCount(): Int = pages.size

    /**
     * The object returned for each page is the view itself, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The view is only detached; it stays in the list and is added again if its page comes
        // back.
        container.removeView(obj as View)
    }
}
