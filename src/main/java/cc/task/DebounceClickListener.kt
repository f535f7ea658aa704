/*
 * Each instance keeps its own last time. It starts at -500, so the first tap passes, and a dropped
 * tap does not restart the window.
 */
package cc.task

import android.os.SystemClock
import android.view.View

/** A click listener that drops a tap coming within 500 ms of the last one it passed on. */
abstract class DebounceClickListener : View.OnClickListener {
    private var lastClick = -INTERVAL

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) return
        lastClick = now
        onDebounceClick(v)
    }

    open fun onDebounceClick(view: View) {}

    private companion object {
        const val INTERVAL = 500L
    }
}
