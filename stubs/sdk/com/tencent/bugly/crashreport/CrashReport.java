// Stand-in for the Bugly crash-report SDK: init only logs; no reports are collected or sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug);
    }
}
