/*
 * Counterpart of InAppInstallWatcher built on ReceiverWatcher. It starts InstallService with
 * startService, registers a CallbackReceiver for the com.seltalia.money.UPDATE_INSTALL_PKG
 * broadcast and passes each "pkg" extra to InstallCallback.installSuc. stop unregisters the
 * receiver and then stops the service.
 */
package com.seltalia.money.common.watch

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 监听应用安装广播
 *
 */
class InstallServiceWatcher(
    context: Context?, private val callback: InstallCallback?
) : ReceiverWatcher(context) {

    override fun onStart(context: Context?) {
        // The receiver is built even when context is null; only the service start and the
        // registration depend on it.
        val receiver = ReceiverFactory.createCallbackReceiver(
            object : CallbackReceiver.ReceiverCallback {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent ?: return
                    val action = intent.action!!
                    if (action.contains("com.seltalia.money.UPDATE_INSTALL_PKG")) {
                        val pkg = intent.getStringExtra("pkg")
                        callback?.installSuc(pkg)
                    }
                }
            })
        // Inside run, context still names the parameter, which the smart cast makes non-null in
        // this block.
        context?.run {
            context.startService(Intent(context, InstallService::class.java))
            val filer = IntentFilter()
            filer.addAction("com.seltalia.money.UPDATE_INSTALL_PKG")
            register(context, receiver, filer)
        }
    }

    override fun stop() {
        super.stop()
        context?.stopService(Intent(context, InstallService::class.java))
    }

    fun release() {
        stop()
    }

    interface InstallCallback {
        fun installSuc(pkg: String?)
    }
}
