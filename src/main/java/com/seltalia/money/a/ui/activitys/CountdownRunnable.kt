/*
 * Ticks the bind-phone countdown: each run lowers countdownSeconds by one and re-posts itself
 * after 1000 ms, until zero re-enables the button.
 */
package com.seltalia.money.a.ui.activitys

import android.widget.TextView

class CountdownRunnable(private val view: TextView, private val activity: BindMobileActivity) :
    Runnable {
    override fun run() {
        activity.countdownSeconds -= 1
        if (activity.countdownSeconds == 0) {
            view.text = "重新获取"
            view.isEnabled = true
        } else {
            view.text = "（${activity.countdownSeconds}）重新获取"
            view.postDelayed(this, 1000) // 每隔1000毫秒（即1秒）执行一次
        }
    }
}
