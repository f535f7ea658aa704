/*
 * getItemOffsets converts spacingH to pixels and gives each cell a left and right share by its
 * column, so every cell loses the same width.
 */
package com.seltalia.money.app.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a grid of spanCount columns: spacingH dp between columns (none at the edges),
 * spacingV dp between rows.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacingH: Float, private val spacingV: Float) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val density = parent.resources.displayMetrics.density
        val h = spacingH * density
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spanCount 3, spacingH 12 dp and density 2, h is 24 px. Columns 0, 1 and 2 get left
        // 0/8/16 and right 16/8/0, so each gap between columns is 24 px.
        outRect.left = (column * h / spanCount).toInt()
        outRect.right = (h - (column + 1) * h / spanCount).toInt()
        if (position >= spanCount) outRect.top = (spacingV * density).toInt()
    }
}
