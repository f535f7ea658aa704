/*
 * Both public methods read the active network through one helper and count a missing service, no
 * active network, or one not yet connected as offline.
 */
package com.seltalia.library.net.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state from the ConnectivityManager. */
public class NetUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" (the name of the active network type), or "NONE" when offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String name = info.getTypeName();
        // A null type name yields UNKNOWN; otherwise the platform's name is upper-cased, so a
        // lower-case name still matches WIFI or MOBILE.
        return name == null ? "UNKNOWN" : name.toUpperCase();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
