// Stand-in for the DP content SDK's entry point: no network; init answers success on the main Looper,
// and the factory makes draw widgets whose fragment simulates a video feed (DrawFeedFragment).
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class DPSdk {
    private static final String TAG = "DPSdk";

    private static final IDPWidgetFactory FACTORY = params -> new IDPWidget() {
        private DrawFeedFragment fragment;

        @Override
        public Fragment getFragment() {
            if (fragment == null) {
                fragment = new DrawFeedFragment();
                fragment.setParams(params);
            }
            return fragment;
        }
    };

    public static void init(Context context, String settingAssetName, DPSdkConfig config) {
        Log.i(TAG, "init with " + settingAssetName);
        // Always answers success and never reads the settings asset, unlike the real SDK, whose
        // init can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config != null && config.initListener != null) config.initListener.onInitComplete(true);
        });
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
