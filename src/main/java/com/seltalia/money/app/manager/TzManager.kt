/*
 * Starts the TZ ad engine with its key and secret and a channel read from the CHANNEL_NAME
 * manifest meta-data. Test mode is off and verbose logging is on.
 */
package com.seltalia.money.app.manager

import android.app.Application
import cc.task.CommonUtils
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.utils.LogUtils
import com.tz.sdk.core.engine.ADEngine
import com.tz.sdk.core.engine.ADEngineConfig
import com.tz.sdk.core.engine.IADEngineState

object TzManager {
    fun initTz(application: Application) {
        // 初始化引擎
        ADEngine.getInstance(application).start(ADEngineConfig.Builder(application)
                // 应用的KEY
                .appKey("YOUR_TZ_APP_KEY").appSecret("YOUR_TZ_APP_SECRET").appChannel(CommonUtils.getMetaData(WenshuApplication.getContext(), "CHANNEL_NAME")).forTest(false)
                // 日志
                .log(true).verbose(true).build(), object : IADEngineState {
            override fun onStarting() {}
            override fun onStarted() {
                // 引擎初始化成功
            }

            // Start failures are only logged by message; the code is dropped and nothing retries.
            override fun onFailed(code: Int, msg: String?) {
                LogUtils.log(msg)
            }

            override fun onIdle() {}
        })
    }
}
