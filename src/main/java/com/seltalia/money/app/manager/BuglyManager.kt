/*
 * Starts Bugly crash reporting for the application; any exception during setup is printed and
 * swallowed so startup goes on.
 */
package com.seltalia.money.app.manager

import android.app.Application
import com.tencent.bugly.crashreport.CrashReport

object BuglyManager {
    fun initBugly(application: Application) {
        try {
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
