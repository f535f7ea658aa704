/*
 * Inflates view_step into itself and keeps the views. Bubble positions are 1-based, so position p
 * is bubbles[p - 1]. Each shown bubble gets an endless pulse, kept in pulses under its position.
 * Every path that hides or replaces a bubble cancels that entry first, so at most one animator
 * runs per bubble. The bar's max, its value and its text are set separately, and subclasses reach
 * progress, tvProgress and tvTime to hide or reuse them.
 */
package com.seltalia.money.a.ui.widgets

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.seltalia.money.a.R

/**
 * The walk page's panel: up to three coin bubbles (positions 1 to 3) that pulse while shown, the
 * day's progress and the claim button. The listener hears a button tap as index 0 and a bubble tap
 * as the bubble's position with its text.
 */
open class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface StepViewListener {
        fun clickWater(index: Int, waterCoin: String)
    }

    private var listener: StepViewListener? = null
    protected val progress: ProgressBar
    protected val tvProgress: TextView
    protected val tvTime: TextView
    private val tvButton: TextView
    private val bubbles: List<TextView>
    /**
     * Endless animators keep running until cancelled, so destroyAnim has to run when the owner
     * goes away.
     */
    private val pulses = HashMap<Int, ValueAnimator>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_step, this, true)
        progress = findViewById(R.id.pb_step)
        tvProgress = findViewById(R.id.tv_step_progress)
        tvTime = findViewById(R.id.tv_step_time)
        tvButton = findViewById(R.id.tv_step_btn)
        // The order fixes the positions: bubble 1, 2, then 3.
        bubbles = listOf(R.id.tv_step_bubble_1, R.id.tv_step_bubble_2, R.id.tv_step_bubble_3).map { findViewById<TextView>(it) }
        tvButton.setOnClickListener { listener?.clickWater(0, "") }
        // The text is read at tap time, so it reflects the latest value set on the bubble.
        bubbles.forEachIndexed { i, bubble -> bubble.setOnClickListener { listener?.clickWater(i + 1, bubble.text.toString()) } }
    }

    fun setStepViewListener(listener: StepViewListener) {
        this.listener = listener
    }

    fun setThreeBtnGone() {
        // Cancels before hiding so that no hidden bubble keeps pulsing.
        for (position in 1..bubbles.size) {
            setCancelAnim(position)
            bubbles[position - 1].visibility = View.GONE
        }
    }

    /** Shows the bubble at position (1 to 3), raised by offset px, and starts its pulse. */
    fun setWaterTextviewLayout(position: Int, offset: Int) {
        // Positions outside 1 to 3 are ignored.
        val bubble = bubbles.getOrNull(position - 1) ?: return
        bubble.visibility = View.VISIBLE
        // A negative translation moves the bubble up: offset 20 raises it 20 px without changing
        // the layout.
        bubble.translationY = -offset.toFloat()
        // Any pulse already on this bubble is cancelled first, so repeated calls don't stack
        // animators.
        setCancelAnim(position)
        pulses[position] = ObjectAnimator.ofPropertyValuesHolder(bubble,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f)).apply {
            // Scales from 1 to 1.1 in 800 ms and back again, one full beat every 1600 ms, with no
            // end.
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    /** Stops the pulse of the bubble at position. */
    fun setCancelAnim(position: Int) {
        // Removing and cancelling together keeps only live animators in the map; an unknown
        // position does nothing.
        pulses.remove(position)?.cancel()
    }

    fun setWaterMaxProgress(max: Int) {
        progress.max = max
    }

    fun setWaterProgress(current: Int, max: Int) {
        progress.progress = current
        // max is used only for the text: 3 and 8 show "3/8"; the bar's own max comes from
        // setWaterMaxProgress.
        tvProgress.text = "$current/$max"
    }

    fun setTvDrinkBtnEnable() {
        tvButton.isEnabled = true
        tvButton.setBackgroundResource(R.drawable.shape_btn_gold_left)
    }

    fun setTvDrinkBtnNone() {
        tvButton.isEnabled = false
        tvButton.setBackgroundResource(R.drawable.shape_btn_gold_left_down)
    }

    fun setTvDrinkBtnText(text: String) {
        tvButton.text = text
    }

    fun destroyAnim() {
        pulses.values.forEach { it.cancel() }
        pulses.clear()
    }
}
