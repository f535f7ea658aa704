/*
 * Each call starts its own thread. A null list and null entries are skipped, beans whose pkg is
 * not installed are dropped, then null keys are dropped. The result, or onError on any exception,
 * is posted to the main looper.
 */
package com.seltalia.money.app.utils

import android.os.Handler
import android.os.Looper
import com.seltalia.money.a.mvp.model.StationDrainageBean
import com.seltalia.money.app.WenshuApplication

object DownloadUtils {
    /**
     * Looks, off the main thread, for the download tasks whose apps are installed and hands their
     * keys to the callback on the main thread.
     */
    fun checkDownloads(list: List<StationDrainageBean?>?, callback: KeysCallback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val context = WenshuApplication.getContext()
                // For example, [bean(installed pkg, key "k1"), null, bean(missing pkg)] gives
                // ["k1"].
                val keys = list.orEmpty().filterNotNull()
                    .filter { LoginCheckUtils.isInstalled(context, it.pkg) }
                    .mapNotNull { it.key }
                main.post { callback.onSuccess(keys) }
            } catch (e: Exception) {
                main.post { callback.onError() }
            }
        }.start()
    }
}
