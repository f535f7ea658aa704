/*
 * Broadcast receiver that passes each broadcast it receives, with its context and intent as given,
 * straight to the ReceiverCallback it was built with.
 */
package com.seltalia.money.common.watch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CallbackReceiver(
    context: Context,
    private val callback: ReceiverCallback
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        callback.onReceive(context, intent)
    }

    interface ReceiverCallback {

        fun onReceive(context: Context?, intent: Intent?)
    }
}
