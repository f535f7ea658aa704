/*
 * Base for watchers that own one ForwardingReceiver. Subclasses build it in onStart and hand it to
 * register, which keeps it so that stop can unregister it. start runs onStart with the
 * constructor's context and returns the watcher cast to the caller's type.
 */
package com.seltalia.money.common.watch

import android.content.Context
import android.content.IntentFilter
import android.os.Build

abstract class ForwardingWatcher(protected val context: Context?) {

    private var receiver: ForwardingReceiver? = null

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
        receiver: ForwardingReceiver,
        filter: IntentFilter
    ) {
        this.receiver = receiver
        // Registration uses the constructor's context, not the argument; a null one registers
        // nothing. From API 33 the receiver is not exported, so other apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context?.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.context?.registerReceiver(receiver, filter)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ForwardingWatcher> start(): T {
        // Unchecked cast: asking for a type this watcher is not fails with a ClassCastException at
        // the caller.
        onStart(context)
        return this as T
    }
}
