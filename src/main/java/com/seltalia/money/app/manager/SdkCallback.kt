/*
 * Receives CLDR SDK events. Only a failed verification does anything, showing a toast; answer,
 * level, extra-click and daily-finish events are ignored.
 */
package com.seltalia.money.app.manager

import com.cldr.cldr_sdk.CLDRManager
import com.hjq.toast.ToastUtils

class SdkCallback : CLDRManager.CLDRCallBack {
    override fun sdkVerify(isSuccess: Boolean) {
        if (!isSuccess) {
            ToastUtils.show("答题校验失败")
        }
    }

    override fun answerCorrect() {}

    override fun answerFault() {}

    override fun nextLevel() {}

    override fun extraClick() {}

    override fun todayFinish() {}
}
