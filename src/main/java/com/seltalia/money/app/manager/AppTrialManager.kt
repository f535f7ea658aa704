/*
 * Checks whether a package has been used long enough, and shows a two-button dialog whose right
 * button leads, through OpenAuthListener, to the usage-access settings. Usage time and the
 * settings screens come from LoginCheckUtils using the application context.
 */
package com.seltalia.money.app.manager

import android.app.Activity
import android.content.Context
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.a.ui.widgets.CustomDialogAsApple
import com.seltalia.money.app.utils.LogUtils
import com.seltalia.money.app.utils.LoginCheckUtils
import java.lang.ref.WeakReference

object AppTrialManager {
    /**
     * Returns true when the usage time from LoginCheckUtils is at least trialTime, so equal values
     * pass: 300 against a trialTime of 300 is enough.
     */
    fun hasEnoughTrialTime(pkg: String, trialTime: Int): Boolean {
        val trialLong = LoginCheckUtils.getAppUsageTime(WenshuApplication.getContext(), pkg)
        LogUtils.log("AppTryPlayManager -> $trialLong")
        return trialLong >= trialTime
    }

    fun showPermissionDialog(activity: Activity) {
        val reference = WeakReference<Context>(activity)
        val customDialog = CustomDialogAsApple(reference.get(), OpenAuthListener(reference))
        customDialog.setTitle("提示")
        customDialog.setContent("该任务需要【应用使用记录】权限")
        customDialog.setLeft("取消")
        customDialog.setRight("打开授权")
        customDialog.show()
    }

    fun openAppPermission(pkg: String) {
        LoginCheckUtils.openAppPermission(WenshuApplication.getContext(), pkg)
    }
}
