/*
 * Makes a new CountDownTimer on each start and forwards its callbacks to whichever listener is set
 * when they fire.
 */
package com.seltalia.money.a.ui.widgets.countdowntimer

import android.os.CountDownTimer

/** A CountDownTimer that can be stopped and whose listener can be set after it is built. */
class CountDownTimerSupport(private val millisInFuture: Long, private val interval: Long) {
    private var listener: OnCountDownTimerListener? = null
    private var timer: CountDownTimer? = null

    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener?) {
        this.listener = listener
    }

    fun start() {
        // A restart drops the old timer and begins again from the full millisInFuture; time
        // already spent is not kept.
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                // Cleared before the listener runs, so a stop or start called from onFinish finds
                // no old timer.
                timer = null
                listener?.onFinish()
            }
        }.start()
    }

    fun stop() {
        // A stopped timer never calls onFinish.
        timer?.cancel()
        timer = null
    }
}
