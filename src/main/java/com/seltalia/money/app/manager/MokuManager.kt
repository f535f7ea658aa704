/*
 * Both calls need an Activity. fetchOaid passes the OaidManager result straight to the consumer,
 * and startMokuSdk starts MokuHelper with the stored user id and an OAID that may be null.
 */
package com.seltalia.money.app.manager

import android.app.Activity
import cc.task.Consumer
import com.fendasz.moku.planet.MokuHelper

/** The OAID for the Moku task wall, and the wall itself. */
object MokuManager {
    /** The device's OAID from the MSA SDK, handed over on the main thread. */
    fun fetchOaid(activity: Activity, consumer: Consumer<String>) {
        OaidManager { oaid -> consumer.accept(oaid) }.requestOaid(activity)
    }

    fun startMokuSdk(activity: Activity, oaid: String?) {
        MokuHelper.startSdk(activity, UserManager.getInstance().getUserId(), oaid)
    }
}
