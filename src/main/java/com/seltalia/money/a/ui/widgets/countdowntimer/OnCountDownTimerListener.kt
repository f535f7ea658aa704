/*
 * Ticks with the milliseconds left, then calls onFinish once at the end.
 */
package com.seltalia.money.a.ui.widgets.countdowntimer

interface OnCountDownTimerListener {
    fun onTick(millisUntilFinished: Long)

    fun onFinish()
}
