/*
 * A FrameLayout that draws its own circle and progress arc behind a centred text label. An Android
 * CountDownTimer ticking every 200 ms writes leftMs, and each write goes through refresh, which
 * redraws. setTime fixes totalMs and leftMs counts down from it, so the arc's sweep is the share
 * of time used. The flags started and isPlaying allow one timer at a time: run refuses while a
 * timer is live, and onFinish clears both, so a later resume does nothing until start.
 */
package com.seltalia.money.a.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

/**
 * The video tab's watch-time countdown: a ring that fills while the seconds left (shown in the
 * middle) run down. It runs only between start or resume and pause or stop; resume goes on only
 * after start and before stop. At 0 it tells its listener (finish); showRedbox turns it into the
 * red box to tap ("领取").
 */
class CountDownVideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface CountDownVideoListener {
        fun finish()
    }

    private val density = resources.displayMetrics.density
    private val label = TextView(context)
    /**
     * One paint serves both shapes; onDraw switches its style and colour before each.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3 * density }
    private var listener: CountDownVideoListener? = null
    private var timer: CountDownTimer? = null
    private var animation: YoYo.YoYoString? = null
    private var totalMs = 0L
    private var leftMs = 0L
    private var started = false
    private var redbox = false

    var isPlaying = false
        private set

    init {
        // Without this a FrameLayout skips onDraw, and neither the circle nor the ring would
        // appear.
        setWillNotDraw(false)
        minimumWidth = (56 * density).toInt()
        minimumHeight = (56 * density).toInt()
        label.textSize = 13f
        label.setTextColor(Color.WHITE)
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setCountDownVideoListener(listener: CountDownVideoListener?) {
        this.listener = listener
    }

    fun setTime(seconds: Int) {
        // Multiplies as Long so large second counts don't overflow Int.
        totalMs = seconds * 1000L
        leftMs = totalMs
        refresh()
    }

    fun start() {
        started = true
        run()
    }

    fun pause() {
        timer?.cancel()
        isPlaying = false
    }

    fun resume() {
        // Pause keeps leftMs at the last tick, so resume carries on from there, repeating at most
        // one tick's worth of time.
        if (started) run()
    }

    fun stop() {
        pause()
        started = false
    }

    fun reset() {
        // Back to the full time with an empty ring; the timer stays stopped until start.
        stop()
        leftMs = totalMs
        refresh()
    }

    fun showRedbox() {
        // Only the label and the fill change; a running countdown goes on underneath.
        redbox = true
        refresh()
    }

    fun stopRedbox() {
        redbox = false
        stopAnim()
        refresh()
    }

    fun startAnim() {
        // The guard stops repeated calls from stacking pulse animations on the view.
        if (animation == null) {
            animation = YoYo.with(Techniques.Pulse).duration(1000).repeat(YoYo.INFINITE).playOn(this)
        }
    }

    fun stopAnim() {
        animation?.stop()
        animation = null
    }

    fun onDestroy() {
        stop()
        stopAnim()
    }

    private fun run() {
        // Guards against a second live timer, and against starting with no time left, as after
        // finish or before setTime.
        if (isPlaying || leftMs <= 0) return
        isPlaying = true
        // A new timer for the time that is left, since a cancelled CountDownTimer cannot be
        // resumed.
        timer = object : CountDownTimer(leftMs, 200) {
            override fun onTick(millisUntilFinished: Long) {
                leftMs = millisUntilFinished
                refresh()
            }

            override fun onFinish() {
                leftMs = 0
                isPlaying = false
                // Cleared so that resume cannot restart a finished countdown; the state is settled
                // before the listener runs, so finish() may call setTime and start.
                started = false
                refresh()
                listener?.finish()
            }
        }.start()
    }

    private fun refresh() {
        // Rounds up: 14200 ms left shows 15s, and only 0 shows 0s.
        label.text = if (redbox) "领取" else "${(leftMs + 999) / 1000}s"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Inset by the stroke width so that the ring drawn on this circle stays inside the view.
        val r = minOf(width, height) / 2f - paint.strokeWidth
        val cx = width / 2f
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = if (redbox) 0xFFED4D40.toInt() else 0x80000000.toInt()
        canvas.drawCircle(cx, cy, r, paint)
        // No ring without a set time, which also keeps the division below away from zero.
        if (!redbox && totalMs > 0) {
            paint.style = Paint.Style.STROKE
            paint.color = 0xFFFEA702.toInt()
            // Starts at the top (-90°) and sweeps clockwise by the share used: with 30000 ms total
            // and 15000 left it sweeps 180°.
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90f, 360f * (totalMs - leftMs) / totalMs, false, paint)
        }
        // The label child is drawn later in dispatchDraw, so it sits over the circle.
        super.onDraw(canvas)
    }
}
