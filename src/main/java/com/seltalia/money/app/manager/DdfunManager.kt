/*
 * Initializes the Ddfun SDK for the application, then disables one of its sections by index.
 */
package com.seltalia.money.app.manager

import android.app.Application
import com.ddfun.sdk.DdfunSdkManager

object DdfunManager {

    fun initDdfun(application: Application) {
        DdfunSdkManager.init(application, "YOUR_DDFUN_APP_ID");
        DdfunSdkManager.disableSection(0);
    }
}
