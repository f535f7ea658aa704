// Stand-in for the TZ ad engine: no network; start reports "starting" then "started" on the main Looper.
package com.tz.sdk.core.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ADEngine {
    private static final String TAG = "ADEngine";
    private static ADEngine instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ADEngine() {
    }

    public static synchronized ADEngine getInstance(Context context) {
        if (instance == null) instance = new ADEngine();
        return instance;
    }

    public void start(ADEngineConfig config, IADEngineState state) {
        Log.i(TAG, "start appKey=" + (config == null ? null : config.appKey)
                + " channel=" + (config == null ? null : config.appChannel));
        main.post(() -> {
            if (state != null) state.onStarting();
            if (state != null) state.onStarted();
        });
    }
}
