/*
 * Draws a full-screen dim layer with rounded holes over the target views and lays it on top of the
 * activity's content view. Only one layer exists at a time, because open first removes any earlier
 * one. On the first touch-down the layer posts its own removal. It consumes nothing, so the touch
 * goes on to the views below.
 */
package cc.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.seltalia.money.app.utils.LogUtils

/**
 * The main screen's one-time guides (MainActivity hands one to its tabs): a dim layer over the
 * screen pierced over the views to look at (the home red box and countdown, the first welfare
 * row, the hot-task button). type and guideId name the guide (1 a first-visit guide; 291 home,
 * 293 welfare, 294 tasks). The first tap anywhere takes the layer away and still reaches the view
 * beneath; dismiss takes it away from code.
 */
class ExposureTracker(private val activity: Activity) {
    private var layer: View? = null

    fun show(view: View, type: Int, guideId: Int) = open(type, guideId, view)

    fun showGuide(first: View, second: View, type: Int, guideId: Int) = open(type, guideId, first, second)

    fun dismiss(view: View?, type: Int) {
        layer?.let { (it.parent as? ViewGroup)?.removeView(it) }
        layer = null
    }

    private fun open(type: Int, guideId: Int, vararg targets: View) {
        if (activity.isFinishing) return
        dismiss(null, type)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The removal is posted rather than done inside the touch handler. That way the layer is
        // not taken out of its parent while the parent is still dispatching the touch.
        layer = GuideLayer(activity, targets.toList()) { content.post { dismiss(null, type) } }.also {
            content.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        LogUtils.log("ExposureTracker", "guide $guideId (type $type) shown")
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayer(context: Context, private val targets: List<View>, private val onTap: () -> Unit) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99000000.toInt() }
        /**
         * A corner radius of 10 dp, converted to pixels.
         */
        private val radius = 10 * resources.displayMetrics.density

        override fun onDraw(canvas: Canvas) {
            // Under the even-odd rule each target's rounded rectangle inside the full rectangle
            // stays unpainted, so the targets show through the dim.
            val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            val mine = IntArray(2).also { getLocationInWindow(it) }
            targets.forEach {
                val its = IntArray(2).also { at -> it.getLocationInWindow(at) }
                // Target positions are taken in window coordinates and shifted by the layer's own
                // position, so the holes line up even when the content view does not start at the
                // top of the window.
                val left = (its[0] - mine[0]).toFloat()
                val top = (its[1] - mine[1]).toFloat()
                path.addRoundRect(left, top, left + it.width, top + it.height, radius, radius, Path.Direction.CW)
            }
            canvas.drawPath(path, paint)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onTap()
            // Returning false on ACTION_DOWN makes the parent offer the touch to the views below,
            // so the tapped view still gets its click.
            return false
        }
    }
}
