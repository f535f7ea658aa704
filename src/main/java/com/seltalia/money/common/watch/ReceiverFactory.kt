/*
 * Builds the two receiver kinds: the callback one always gets WenshuApplication.getContext(),
 * while the forwarding one gets the caller's context.
 */
package com.seltalia.money.common.watch

import android.content.Context
import com.seltalia.money.app.WenshuApplication

object ReceiverFactory {

    fun createCallbackReceiver(callback: CallbackReceiver.ReceiverCallback): CallbackReceiver =
        CallbackReceiver(WenshuApplication.getContext(), callback)

    fun createForwardingReceiver(
        context: Context, callback: ForwardingReceiver.ForwardCallback
    ): ForwardingReceiver = ForwardingReceiver(context, callback)
}
