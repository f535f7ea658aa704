/*
 * Same lifecycle as ForwardingWatcher, but for any BroadcastReceiver. onStart builds one and
 * passes it to register, which keeps it for stop to unregister. start runs onStart with the
 * constructor's context and returns the watcher cast to the requested type.
 */
package com.seltalia.money.common.watch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

abstract class ReceiverWatcher(protected val context: Context?) {

    private var receiver: BroadcastReceiver? = null

    private fun unregister() {
        // Does nothing if register never ran.
        receiver?.let {
            context?.unregisterReceiver(receiver)
        }
    }

    abstract fun onStart(context: Context?)

    protected open fun stop() {
        unregister()
    }

    protected fun register(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter
    ) {
        this.receiver = receiver
        // Registration goes through the constructor's context, and a null one registers nothing;
        // from API 33 the receiver is not exported, so other apps cannot send to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context?.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.context?.registerReceiver(receiver, filter)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ReceiverWatcher> start(): T {
        onStart(context)
        return this as T
    }
}
