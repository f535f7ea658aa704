/*
 * Foreground service that listens for package installs and relays each installed package name,
 * except this app's own, as an in-app broadcast with action
 * com.seltalia.money.a.common.watch.UPDATE_INSTALL_PKG, which InAppInstallWatcher listens for.
 * onCreate first enters the foreground with a low-importance notification, then registers the
 * install receiver. onDestroy unregisters it.
 */
package com.seltalia.money.common.watch

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.seltalia.money.a.R

class InAppInstallService : Service() {

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.data
            val info = data.toString()
            // The data Uri reads package:<name>, and "package:" is 8 characters, so anything this
            // short carries no name; a null Uri becomes "null" and is skipped here too.
            if (info.length <= 8) {
                return
            }
            // For example, package:com.example.app yields com.example.app.
            val index = info.substring(8)
            // packageName here is the service's own, so installs of this app itself are not
            // relayed.
            if (index == packageName) {
                return
            }
            try {
                val intent = Intent()
                intent.action = "com.seltalia.money.a.common.watch.UPDATE_INSTALL_PKG"
                intent.putExtra("pkg", index)
                // setPackage limits delivery to this app's receivers.
                intent.setPackage(context.packageName)
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Epoch seconds at construction; 1234567890123 ms, for example, gives "1234567890", so each
     * new instance gets a new channel id.
     */
    private val channelId: String =
        (System.currentTimeMillis() / 1000).toString()

    private fun registerInstallReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addDataScheme("package")
        registerReceiver(receiver, filter)
    }

    private fun buildForegroundNotification(): Notification {
        @Suppress("DEPRECATION")
        val builder = Notification.Builder(this).apply {
            setSmallIcon(R.drawable.ic_launcher_main)
            setContentTitle("正在进行下载任务")
            // Channels exist only from API 26; the same id is used when
            // startForegroundNotification creates the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setChannelId(channelId)
            }
        }
        return builder.build()
    }

    private fun startForegroundNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE)
                as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "ggh", NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }
        // On API 26 and up, a service started with startForegroundService must reach this call
        // soon after it starts, so onCreate makes it first.
        startForeground(1, buildForegroundNotification())
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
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
