/*
 * Each draw builds one path of the whole view plus the target's rounded rectangle and fills it
 * with the even-odd rule, so the overlap stays unpainted and shows through. setView stores the
 * target and radius and asks for a redraw; without a target the whole view is dimmed.
 */
package com.seltalia.money.a.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A dim layer over the screen pierced by a rounded hole over one view, to point the user at it.
 * It draws only: touches pass through to the views beneath.
 */
class MaskPierceView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99000000.toInt() }
    private var target: View? = null
    private var radius = 0f

    /** radius in dp. */
    fun setView(target: View, radius: Float) {
        this.target = target
        // Converted to pixels once here so that onDraw can use it directly.
        this.radius = radius * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Even-odd leaves the area covered by both shapes unfilled, which makes the hole.
        val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        target?.let {
            val mine = IntArray(2).also { at -> getLocationInWindow(at) }
            val its = IntArray(2).also { at -> it.getLocationInWindow(at) }
            // Window positions are subtracted so the hole lines up even when the target sits in
            // another parent: a target at window x 100 over a mask at x 0 gets left 100.
            val left = (its[0] - mine[0]).toFloat()
            val top = (its[1] - mine[1]).toFloat()
            path.addRoundRect(left, top, left + it.width, top + it.height, radius, radius, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }
}
