// Stand-in for the AppLog analytics SDK: no network. It keeps the header info and user id it is given
// and writes each event to the log; flush has nothing to send.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final HashMap<String, Object> headerInfo = new HashMap<>();
    private static volatile String userUniqueId;

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init aid=" + (config == null ? null : config.getAid())
                + " channel=" + (config == null ? null : config.getChannel()));
    }

    /**
     * Stored but never sent in this stub; the real SDK attaches the header info to the events it
     * uploads.
     */
    public static void setHeaderInfo(HashMap<String, Object> info) {
        synchronized (headerInfo) {
            if (info != null) headerInfo.putAll(info);
        }
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " user=" + userUniqueId + " " + params);
    }

    public static void flush() {
    }
}
