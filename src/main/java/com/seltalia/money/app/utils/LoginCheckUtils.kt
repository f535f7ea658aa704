/*
 * isLogin and openUsageAccessSettings cover the usage-access permission that getAppUsageTime
 * relies on. isInstalled and openAppPermission work on another app's package name. Every method
 * reads a system service or starts a settings screen, and none keeps state.
 */
package com.seltalia.money.app.utils

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.provider.Settings
import com.seltalia.money.a.ui.activitys.CpdTipsActivity
import com.seltalia.money.app.WenshuApplication

/** Usage access and the apps a try-play task asks about. */
object LoginCheckUtils {
    /** Whether the user has given this app usage access (the 应用使用记录 permission). */
    fun isLogin(): Boolean {
        val context = WenshuApplication.getContext()
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow is deprecated on newer APIs, hence the suppression. Any mode other than
        // MODE_ALLOWED, the default mode included, counts as not granted.
        @Suppress("DEPRECATION")
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }

    /** Seconds the app was in the foreground over the last day, from the system's usage records. */
    fun getAppUsageTime(context: Context, pkg: String): Long {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val now = System.currentTimeMillis()
        // Sums every daily bucket the system returns for the last 24 hours that matches pkg, then
        // cuts to whole seconds. For example, 90500 ms gives 90, and no matching bucket gives 0.
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 3600 * 1000L, now)
            .filter { it.packageName == pkg }
            .sumOf { it.totalTimeInForeground } / 1000
    }

    fun isInstalled(context: Context, pkg: String?): Boolean {
        // A null or empty pkg gives false without asking the PackageManager; a
        // NameNotFoundException means not installed.
        if (pkg.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The app's own settings page. */
    fun openAppPermission(context: Context, pkg: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg"))
        // NEW_TASK lets this start from a non-Activity context, and openUsageAccessSettings sets
        // it for the same reason.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The usage-access settings, with the tip that tells the user what to allow there. */
    fun openUsageAccessSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        context.startActivity(Intent(context, CpdTipsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
