// Stand-in for the Hume channel SDK: the channel is read from the app's CHANNEL_NAME meta-data, else "".
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HumeSDK {
    /**
     * Reads meta-data in this stub; the Hume SDK itself reads the channel written into the
     * installed APK file.
     */
    public static String getChannel(Context context) {
        if (context == null) return "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) return "";
            Object value = info.metaData.get("CHANNEL_NAME");
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
