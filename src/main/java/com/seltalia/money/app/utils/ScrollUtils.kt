/*
 * Sets the scroll view's single scroll listener, replacing any earlier one. A scrollY of 0 hides
 * the background with GONE, and any positive offset shows it.
 */
package com.seltalia.money.app.utils

import android.view.View
import androidx.core.widget.NestedScrollView

/** The main tabs' title bars: the bar's background shows once the page scrolls off its top. */
object ScrollUtils {
    fun bindTitleBackground(scrollView: NestedScrollView, titleBackground: View) {
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            titleBackground.visibility = if (scrollY > 0) View.VISIBLE else View.GONE
        })
    }
}
