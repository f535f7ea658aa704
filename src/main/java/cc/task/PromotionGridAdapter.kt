/*
 * Shows one page's slice of the shared banner list in a grid, mapping each grid position to list
 * index page * pageSize + position.
 */
package cc.task

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.seltalia.money.a.R
import com.seltalia.money.a.mvp.model.BannerBean

/** One page of the my tab's promotion grid: entries page * pageSize up to pageSize of them. */
class PromotionGridAdapter(
    private val activity: Activity,
    private val list: List<BannerBean.ListBean>,
    private val page: Int,
    private val pageSize: Int
) : BaseAdapter() {
    /**
     * The last page holds the remainder: with 10 entries and pageSize 8, page 0 shows eight items
     * and page 1 shows two.
     */
    override fun getCount(): Int = minOf(pageSize, list.size - page * pageSize)

    override fun getItem(position: Int): BannerBean.ListBean = list[page * pageSize + position]

    /**
     * The id is the list index, so it is unique across all pages.
     */
    override fun getItemId(position: Int): Long = (page * pageSize + position).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled views keep no holder, so both findViewById lookups run again on every bind.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_my_promotion, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.tv_promotion_title).text = item.title
        // The same grid icon is both the placeholder and the error image, so a failed or missing
        // picture still shows an icon.
        ImageLoader.loadWithPlaceholder(activity, item.img, view.findViewById<ImageView>(R.id.iv_promotion_icon),
            R.mipmap.icon_my_grid, R.mipmap.icon_my_grid)
        return view
    }
}
