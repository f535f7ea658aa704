// Stand-in for the Ddfun game SDK: no game; init, disableSection and launch only log.
package com.ddfun.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class DdfunSdkManager {
    private static final String TAG = "DdfunSdkManager";

    public static void init(Application application, String appId) {
        Log.i(TAG, "init appId=" + appId);
    }

    public static void disableSection(int section) {
        Log.i(TAG, "disableSection " + section);
    }

    public static void launch(Activity activity, String userId, String oaid) {
        Log.i(TAG, "launch for user " + userId + " (stand-in: nothing to open)");
    }
}
