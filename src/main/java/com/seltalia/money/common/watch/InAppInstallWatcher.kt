/*
 * Watches for app installs by starting InAppInstallService and registering a ForwardingReceiver
 * for the package-name broadcast that service sends, then reports each name to
 * InstallCallback.installSuc. stop unregisters the receiver and then stops the service; release is
 * the public way to do both.
 */
package com.seltalia.money.common.watch

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * 监听应用安装广播
 *
 */
class InAppInstallWatcher(
    context: Context?, private val callback: InstallCallback?
) : ForwardingWatcher(context) {

    override fun onStart(context: Context?) {
        // A null context starts nothing and registers nothing.
        context ?: return
        val receiver = ReceiverFactory.createForwardingReceiver(context,
            object : ForwardingReceiver.ForwardCallback {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent ?: return
                    val action = intent.action!!
                    // The "pkg" extra holds the name InAppInstallService put there; a null
                    // callback drops it.
                    if (action.contains("com.seltalia.money.a.common.watch.UPDATE_INSTALL_PKG")) {
                        val pkg = intent.getStringExtra("pkg")
                        callback?.installSuc(pkg)
                    }
                }
            }
        )
        // From API 26 the start must go through startForegroundService, which the service answers
        // by calling startForeground in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(Intent(context, InAppInstallService::class.java))
        } else {
            context.startService(Intent(context, InAppInstallService::class.java))
        }
        val filer = IntentFilter()
        filer.addAction("com.seltalia.money.a.common.watch.UPDATE_INSTALL_PKG")
        register(context, receiver, filer)
    }

    override fun stop() {
        super.stop()
        context?.stopService(Intent(context, InAppInstallService::class.java))
    }

    fun release() {
        stop()
    }

    interface InstallCallback {
        fun installSuc(pkg: String?)
    }
}
