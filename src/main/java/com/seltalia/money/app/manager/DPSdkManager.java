/*
 * Sets up AppLog and the DP content SDK for the application, then creates draw widgets from the
 * SDK's factory. init must run before createDrawWidget, because the widget is built by
 * DPSdk.factory(). getInstance uses double-checked locking on a volatile field, so concurrent
 * callers share one instance.
 */
package com.seltalia.money.app.manager;

import android.app.Application;
import android.util.Log;

import cc.task.CommonUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public final class DPSdkManager {

    private static volatile DPSdkManager instance;

    private DPSdkManager() {
    }

    private IDPWidgetFactory getFactory() {
        return DPSdk.factory();
    }

    public static DPSdkManager getInstance() {
        if (instance == null) {
            synchronized (DPSdkManager.class) {
                if (instance == null) {
                    instance = new DPSdkManager();
                }
            }
        }
        return instance;
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        return getFactory().createDraw(params);
    }

    public void init(Application application) {
        String appId = "YOUR_APPLOG_APP_ID";
        String channel = CommonUtils.getMetaData(application,"CHANNEL_NAME");
        // The channel comes from the manifest meta-data CHANNEL_NAME, the same key AdSdkManager
        // reads for its ad config.
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
// 使用 ab 功能需要开启此开关
        config.setAbEnable(true);
// 控制是否开启自动圈选点击 or Webview JS 事件
        config.setAutoStart(true);
        AppLog.init(application, config);
        // The init listener only logs the result and nothing in this class waits for it, so
        // createDrawWidget can be reached before the SDK reports success or failure.
        DPSdk.init(application, "SDK_Setting_5224678.json", new DPSdkConfig.Builder()
                .debug(false)
                .needInitAppLog(true)
                .initListener(isSuc -> {
                    Log.e("DPHolder", "init result=" + isSuc);
                })
                .build());
    }
}
