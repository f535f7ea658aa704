/*
 * Adds to StepView a time line that CountDownTimerSupport counts down once a second. Each tick
 * rewrites it and the end hides it. A tick that comes after the owner activity has started
 * finishing stops the timer instead. Listener calls pass straight through to StepView's.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.seltalia.money.a.ui.widgets.countdowntimer.CountDownTimerSupport
import com.seltalia.money.a.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.seltalia.money.app.utils.TimeUtils

/** The drink-water page's panel: the day's cups, the claim button and the countdown to the next cup. */
class WaterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : StepView(context, attrs) {
    interface WaterViewListener {
        fun clickWater(index: Int, waterCoin: String)
    }

    private var timer: CountDownTimerSupport? = null

    fun setWaterViewListener(listener: WaterViewListener) {
        setStepViewListener(object : StepViewListener {
            override fun clickWater(index: Int, waterCoin: String) = listener.clickWater(index, waterCoin)
        })
    }

    /** Counts down the time (ms) to the next cup for the owner screen, and hides itself at the end. */
    fun setWaterViewTime(owner: Activity, time: Long) {
        tvTime.visibility = View.VISIBLE
        // Shown at once with the full time, before any tick arrives.
        tvTime.text = "${TimeUtils.formatTime(time)}后可再喝一杯"
        timer = CountDownTimerSupport(time, 1000).apply {
            setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {
                    // Once the owner is finishing, the timer is stopped and the text is left as it
                    // was.
                    if (owner.isFinishing) closeWaterViewTime() else tvTime.text = "${TimeUtils.formatTime(millisUntilFinished)}后可再喝一杯"
                }

                override fun onFinish() {
                    setWaterViewTimeGone()
                }
            })
            start()
        }
    }

    fun closeWaterViewTime() {
        // Stops without hiding the line and without calling onFinish.
        timer?.stop()
        timer = null
    }

    fun setWaterViewTimeGone() {
        tvTime.visibility = View.GONE
    }
}
