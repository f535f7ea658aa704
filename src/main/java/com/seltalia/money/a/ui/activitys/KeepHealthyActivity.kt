/*
 * Logs the process ID and thread ID when this push-SDK activity is created. Each creation and each
 * new intent is reported as its own event through both UmengHelper and AdReportManager, with a
 * timestamp taken at the moment of the call.
 */
package com.seltalia.money.a.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.os.Process

import cn.jpush.android.service.DActivity

import com.seltalia.animlib.AdReportManager
import com.seltalia.money.app.manager.UmengHelper
import com.seltalia.money.app.utils.LogUtils

//保活页面
class KeepHealthyActivity : DActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("KeepHealthyActivity", "onCreate")
        LogUtils.d("KeepHealthyActivity", "${Process.myPid()}：进程的ID。")
        LogUtils.d("KeepHealthyActivity", "${Process.myTid()}：该线程的ID。")
        UmengHelper.onEvent(AdReportManager.EventType.EVENT_TYPE_SCENCE_JIGUANG_ONCREATE.name)
        // Both reports for one lifecycle callback use the same event type. UmengHelper receives
        // its name and AdReportManager receives its value.
        AdReportManager.reportEvent("0",System.currentTimeMillis(),"JIGUANG",
                "",  AdReportManager.EventType.EVENT_TYPE_SCENCE_JIGUANG_ONCREATE.value)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.d("KeepHealthyActivity", "onNewIntent")
        UmengHelper.onEvent(AdReportManager.EventType.EVENT_TYPE_SCENCE_JIGUANG_ONNEWINTENT.name)
        AdReportManager.reportEvent("0",System.currentTimeMillis(),"JIGUANG",
                "",  AdReportManager.EventType.EVENT_TYPE_SCENCE_JIGUANG_ONNEWINTENT.value)
    }
}
