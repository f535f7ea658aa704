/*
 * Uses the application context, so callers need none; @JvmStatic lets Java call
 * UmengHelper.onEvent directly.
 */
package com.seltalia.money.app.manager

import com.seltalia.money.app.WenshuApplication
import com.umeng.analytics.MobclickAgent

/** Counts an event in Umeng analytics. */
object UmengHelper {
    @JvmStatic
    fun onEvent(eventId: String) {
        MobclickAgent.onEvent(WenshuApplication.getContext(), eventId)
    }
}
