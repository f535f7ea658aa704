/*
 * The card's views come from the layout set in init. Each setter looks its view up and fills it,
 * so the setters can be called in any order, before or after show.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import cc.task.ImageLoader
import com.seltalia.money.a.R

/** The invite card shown for sharing: the user's avatar and greeting, the invitation and the download code. */
class ShareDialog(private val activity: Activity) : Dialog(activity, R.style.dialog) {
    init {
        setContentView(R.layout.dialog_share)
    }

    fun setShareAvatar(url: String?) {
        // A null or empty url leaves whatever image the layout shows.
        if (!url.isNullOrEmpty()) ImageLoader.load(activity, url, findViewById<ImageView>(R.id.iv_share_avatar))
    }

    fun setShareTitle(title: String) {
        findViewById<TextView>(R.id.tv_share_title).text = title
    }

    fun setShareContent(content: String) {
        findViewById<TextView>(R.id.tv_share_content).text = content
    }

    fun setShareMark(mark: String) {
        findViewById<TextView>(R.id.tv_share_mark).text = mark
    }
}
