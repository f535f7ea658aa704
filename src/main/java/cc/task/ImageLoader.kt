/*
 * Thin wrappers over Glide that tie each request to the given context's lifetime and load a URL or
 * a drawable resource into an ImageView.
 */
package cc.task

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/** Loads pictures into image views through Glide. */
object ImageLoader {
    fun load(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }

    fun load(context: Context, @DrawableRes res: Int, view: ImageView) {
        Glide.with(context).load(res).into(view)
    }

    /**
     * placeholderRes shows while the image loads; errorRes replaces it when the load fails.
     */
    fun loadWithPlaceholder(context: Context, url: String?, view: ImageView, placeholderRes: Int, errorRes: Int) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(view)
    }
}
