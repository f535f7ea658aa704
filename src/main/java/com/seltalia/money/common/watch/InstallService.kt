/*
 * Plain started service that listens for package installs and rebroadcasts each installed package
 * name other than this app's own as action com.seltalia.money.UPDATE_INSTALL_PKG, limited to this
 * app, for InstallServiceWatcher. It registers in onCreate and unregisters in onDestroy.
 */
package com.seltalia.money.common.watch

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class InstallService : Service() {

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.data
            val info = data.toString()
            // Same parsing as InAppInstallService: the name follows the 8-character "package:"
            // prefix, and shorter or null data is ignored.
            if (info.length <= 8) {
                return
            }
            val index = info.substring(8)
            // Skips installs of this app's own package.
            if (index == packageName) {
                return
            }
            try {
                val intent1 = Intent()
                intent1.action = "com.seltalia.money.UPDATE_INSTALL_PKG"
                intent1.putExtra("pkg", index)
                intent1.setPackage(packageName)
                sendBroadcast(intent1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun registerInstallReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addDataScheme("package")
        registerReceiver(receiver, filter)
    }

    override fun onCreate() {
        super.onCreate()
        registerInstallReceiver()
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

}
