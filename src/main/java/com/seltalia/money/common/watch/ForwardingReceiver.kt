/*
 * Broadcast receiver that passes each broadcast it receives, with its context and intent as given,
 * straight to the ForwardCallback it was built with.
 */
package com.seltalia.money.common.watch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ForwardingReceiver(
    context: Context,
    private val callback: ForwardCallback
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        callback.onReceive(context, intent)
    }

    interface ForwardCallback {

        fun onReceive(context: Context?, intent: Intent?)
    }
}
