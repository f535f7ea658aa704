/*
 * Sets up the lazily fetched CLDR manager with the user ID, ad IDs and an SdkCallback.
 * answerQuestion and guessRiddles then start the quiz and riddle flows on that same instance.
 */
package com.seltalia.money.app.manager

import android.content.Context
import com.cldr.cldr_sdk.CLDRManager

object MyCLDRManager {
    private val manager: CLDRManager by lazy { CLDRManager.getInstance() }

    fun init(context: Context) {
        manager.switchApi(false)
        manager.init(
            context, "YOUR_CLDR_APP_KEY",
            UserManager.getInstance().getUserId()
        )
        manager.initADSDK(
            context, "YOUR_AD_APP_ID_1",
            "YOUR_AD_APP_ID_2"
        )
        manager.setADCodeId(
            "YOUR_AD_CODE_ID_1", "YOUR_AD_CODE_ID_2",
            "YOUR_AD_CODE_ID_3"
        )
        manager.setCLDRCallback(SdkCallback())
    }

    fun answerQuestion() {
        manager.startAnswerQuestion()
    }

    fun guessRiddles() {
        manager.startGuessRiddles()
    }
}
