/*
 * Downloads an APK with FileDownloader into the Download folder of the external cache, then hands
 * it to the system installer. One shared instance holds the activity, file name, callbacks,
 * progress dialog and task ID, so each downloadApk or downloadNamedApk call overwrites the
 * previous request's state. After a download finishes, preInstallApk checks the unknown-sources
 * permission on Android 8.0 and above. It either launches the installer or sends the user to
 * settings, and the host must call resumeInstallAfterPermission on return. release drops the
 * activity and callbacks and clears the running task.
 */
package com.seltalia.money.app.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import cc.task.Md5Util
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.seltalia.money.a.R
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.a.ui.widgets.DownloadProgressDialog
import com.seltalia.money.app.utils.CacheCleaner
import java.io.File

/**
 * Lint is silenced because this singleton keeps an Activity in a field; release drops it.
 */
@SuppressLint("StaticFieldLeak")
class DownloadApkManager private constructor() {
    /**
     * Every download path and existence check is this directory plus apkName.
     */
    private val downloadDir: String =
        WenshuApplication.getContext().externalCacheDir?.path + "/Download/"

    /**
     * Set by downloadApk or downloadNamedApk, and read later by the listener, the installer and
     * release, so a new request changes which file those use.
     */
    private var apkName = ""

    private var activity: android.app.Activity? = null

    private var downloadCallback: DownloadCallback? = null
    private var progressCallback: ProgressCallback? = null

    // 下载进度弹窗
    private var progressDialog: DownloadProgressDialog? = null

    // FileDownloader 任务ID
    private var downloadId: Int? = null
    /**
     * Set only when the settings page is opened; resumeInstallAfterPermission acts only while it
     * is true and clears it once the installer starts.
     */
    private var awaitingInstallPermission: Boolean = false

    companion object {
        val instance: DownloadApkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadApkManager() }
    }

    /**
     * Builds an ACTION_VIEW intent for the saved APK. From Android 7.0 it uses a FileProvider
     * content URI with the authority packageName + ".fileprovider", because file URIs cannot be
     * shared with other apps there. Each activity that can handle the intent is granted URI access
     * before launch. Nothing happens without an activity, and failures are printed and ignored.
     */
    private fun launchInstaller() {
        activity?.let { activity ->
            try {
                val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
                val file = File(downloadDir + apkName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val apkUri: Uri = FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".fileprovider",
                        file
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    apkUri
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                val resInfoList: List<ResolveInfo> =
                    activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName: String = resolveInfo.activityInfo.packageName
                    activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun apkExists(name: String): Boolean {
        return File(downloadDir + name).exists()
    }

    // Android 8.0 起需先获得安装未知来源应用的授权
    private fun preInstallApk() {
        if (activity == null) return
        val context = WenshuApplication.getContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.packageManager.canRequestPackageInstalls()) {
                showInstallPermissionDialog(activity!!, "安装权限", "需要打开允许来自此来源，请去设置中开启此权限") { _, _ ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        openUnknownSourcesSettings()
                    }
                }
                return
            }
        }
        launchInstaller()
    }

    /**
     * The only button is a confirm button, and the two-argument lambda becomes its
     * OnClickListener. With a null callback the button just closes the dialog.
     */
    private fun showInstallPermissionDialog(
        context: Context,
        title: String,
        message: String,
        callback: ((Any, Any) -> Unit)?
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
            //点击以外区域无效
            .setPositiveButton("确定", if (callback != null) DialogInterface.OnClickListener(callback) else null)
            .setCancelable(false)
            .setIcon(R.mipmap.ic_launcher_main)
            .create().show()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun openUnknownSourcesSettings() {
        // The flag is set before leaving the app so that the return path knows to resume.
        val activity = activity ?: return
        awaitingInstallPermission = true
        val uri = Uri.parse("package:" + activity.packageName)
        activity.startActivity(
            Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                uri
            )
        )
    }

    /**
     * Dismisses the dialog, drops the activity and download callback, and clears the task and its
     * file by ID and path; the progress callback is kept. Listener events are ignored after this,
     * because they need an activity.
     */
    fun release() {
        progressDialog?.dismiss()
        progressDialog = null
        downloadCallback = null
        activity = null
        try {
            downloadId?.let { id ->
                FileDownloader.getImpl().clear(id, downloadDir + apkName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always writes a new file named from the MD5 of the current time plus the user ID, so it
     * never reuses an earlier file. Both callbacks get onDownloadStart before the task starts.
     */
    fun downloadApk(activity: android.app.Activity, url: String) {
        this.activity = activity
        val realName = Md5Util.md5(System.currentTimeMillis().toString() + UserManager.getInstance().getUserId()) + ".apk"
        apkName = realName
        downloadCallback?.onDownloadStart()
        progressCallback?.onDownloadStart()
        startDownload(url)
    }

    /**
     * Adds .apk when missing: "game" becomes "game.apk". If that file already exists, installation
     * starts without any start callback. Only showDialog == true shows the progress dialog; false
     * and null do not.
     */
    fun downloadNamedApk(activity: android.app.Activity, url: String, name: String, showDialog: Boolean? = true) {
        this.activity = activity
        this.apkName = if (name.endsWith(".apk")) name else name + ".apk"
        if (apkExists(apkName)) {
            preInstallApk()
            return
        }
        downloadCallback?.onDownloadStart()
        progressCallback?.onDownloadStart()
        startDownload(url, showDialog)
    }

    // 检查APK是否已下载
    fun isApkDownloaded(apkName: String): Boolean {
        val fileName = if (apkName.endsWith(".apk")) apkName else "$apkName.apk"
        val file = File("$downloadDir$fileName")
        return file.exists()
    }

    private fun startDownload(url: String, showDialog: Boolean? = true) {
        val act = activity ?: return
        // 使用自定义下载进度弹窗
        if (showDialog == true) {
            progressDialog = DownloadProgressDialog(act)
            progressDialog?.show()
        }
        val context = WenshuApplication.getContext()
        // Setup runs on every call, before the task is created; the ID returned by start is kept
        // for release.
        FileDownloader.setup(context)
        val task = FileDownloader.getImpl().create(url)
        task.setPath("$downloadDir$apkName")
        task.setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask?, soFar: Int, total: Int) {
            }

            override fun paused(task: BaseDownloadTask?, soFar: Int, total: Int) {
            }

            // Progress, completion and error are reported only while an activity is set and not
            // finishing; otherwise the event is dropped.
            override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
                activity?.let {
                    if (!it.isFinishing) {
                        // 更新自定义进度弹窗
                        progressDialog?.setProgress(soFar, total)
                        progressCallback?.onDownloadProgress(soFar, total)
                    }
                }
            }

            // Closes the dialog, passes the full path to both callbacks, then starts installation.
            // Exceptions from these steps are printed and swallowed.
            override fun completed(task: BaseDownloadTask?) {
                activity?.let {
                    if (!it.isFinishing) {
                        progressDialog?.dismiss()
                        try {
                            downloadCallback?.onDownloadSuccess("$downloadDir$apkName")
                            progressCallback?.onDownloadSuccess("$downloadDir$apkName")
                            preInstallApk()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // The cache is cleared through CacheCleaner before the fail callbacks run.
            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                activity?.let {
                    if (!it.isFinishing) {
                        progressDialog?.dismiss()
                        CacheCleaner.clearCache(context)
                        downloadCallback?.onDownloadFail()
                        progressCallback?.onDownloadFail()
                    }
                }
            }

            override fun warn(task: BaseDownloadTask?) {
            }
        })
        downloadId = task.start()
    }

    // 设置进度回调
    fun setProgressCallback(callback: ProgressCallback?) {
        this.progressCallback = callback
    }

    fun setDownloadCallback(callback: DownloadCallback?) {
        this.downloadCallback = callback
    }

    // 下载进度回调接口（仅真实进度）
    interface ProgressCallback : DownloadCallback {
        fun onDownloadProgress(progress: Int, max: Int)
    }

    interface DownloadCallback {
        fun onDownloadStart()
        fun onDownloadSuccess(filePath: String)
        fun onDownloadFail()
    }

    // 从设置页返回后，若已获授权则继续安装
    fun resumeInstallAfterPermission() {
        try {
            if (!awaitingInstallPermission) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val context: Application = WenshuApplication.getContext()
                if (context.packageManager.canRequestPackageInstalls()) {
                    launchInstaller()
                    awaitingInstallPermission = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
