/*
 * Forwards each gyroscope result pair unchanged to EventManager.trackTimedEvent, always with the
 * constant 3.
 */
package com.seltalia.money.a.ui.activitys

import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.manager.GyroscopeManager

class AwardResultCallback : GyroscopeManager.ResultCallback {
    override fun onResult(firstValue: String, randomValue: String) {
        EventManager.getInstance().trackTimedEvent(firstValue, randomValue, 3)
    }
}
