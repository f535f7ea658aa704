/*
 * DownloadUtils.checkDownloads calls these on the main thread.
 */
package com.seltalia.money.app.utils

/** The keys a download check found, or its failure. */
interface KeysCallback {
    fun onSuccess(list: List<String>)

    fun onError()
}
