/*
 * The caller feeds counts through setProgress, which turns them into a whole percentage for both
 * the bar and the text.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import android.widget.TextView
import com.seltalia.money.a.R

/** The progress of an app download: a bar and its percentage. It stays until dismissed. */
class DownloadProgressDialog(activity: Activity) : Dialog(activity, R.style.dialog) {
    private val progressBar: ProgressBar
    private val progressText: TextView

    init {
        setContentView(R.layout.dialog_download_progress)
        // Back and outside taps don't close it; only dismiss does.
        setCancelable(false)
        progressBar = findViewById(R.id.pb_download)
        progressText = findViewById(R.id.tv_download_progress)
    }

    fun setProgress(soFar: Int, total: Int) {
        // Multiplied as Long so large counts don't overflow Int: 30,000,000 of 60,000,000 gives
        // 50, and a total of 0 or less shows 0.
        val percent = if (total > 0) (soFar * 100L / total).toInt() else 0
        progressBar.progress = percent
        progressText.text = "$percent%"
    }
}
