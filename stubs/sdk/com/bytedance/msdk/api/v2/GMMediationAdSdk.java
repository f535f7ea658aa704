// Stand-in for the GroMore mediation SDK's entry point: no network; once initialize ran, the config
// counts as loaded (shortly after, on the main Looper) and every registered config callback is told.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";
    private static final long CONFIG_DELAY_MS = 50;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<GMSettingConfigCallback> CALLBACKS = new LinkedHashSet<>();
    private static boolean initialized;
    private static volatile boolean configLoaded;

    public static void initialize(Context context, GMAdConfig config) {
        synchronized (CALLBACKS) {
            if (initialized) return;
            initialized = true;
        }
        Log.i(TAG, "initialize appId=" + (config == null ? null : config.getAppId()));
        MAIN.postDelayed(() -> {
            configLoaded = true;
            notifyCallbacks();
        }, CONFIG_DELAY_MS);
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (callback == null) return;
        synchronized (CALLBACKS) {
            CALLBACKS.add(callback);
        }
        // A callback registered after the config arrived is told at once (on the main Looper).
        if (configLoaded) MAIN.post(GMMediationAdSdk::notifyCallbacks);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
    }

    private static void notifyCallbacks() {
        List<GMSettingConfigCallback> copy;
        synchronized (CALLBACKS) {
            copy = new ArrayList<>(CALLBACKS);
            CALLBACKS.clear();
        }
        for (GMSettingConfigCallback c : copy) c.configLoad();
    }
}
