/*
 * Each run starts a 500 ms Pulse animation on the view that repeats without end; running it again
 * starts another.
 */
package com.seltalia.money.a.ui.activitys

import android.view.View
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

internal class PulseRunnable(private val view: View): Runnable {
    override fun run() {
        YoYo.with(Techniques.Pulse)
            .duration(500)
            .repeat(YoYo.INFINITE)
            .playOn(view)
    }
}
