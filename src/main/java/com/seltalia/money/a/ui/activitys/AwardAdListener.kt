/*
 * When the animation ends, it tries to show an ad and shows a busy-activity toast only if
 * AdManager reports that no ad was shown.
 */
package com.seltalia.money.a.ui.activitys

import com.seltalia.money.app.utils.ToastUtils
import com.seltalia.animlib.AnimCallback
import com.seltalia.money.a.ad.AdManager

class AwardAdListener : AnimCallback() {
    override fun onAnimStart() {
    }

    override fun onAnimRepeat() {
    }

    override fun onAnimEnd() {
        if (AdManager.getInstance().showAd()) {
            return
        }
        ToastUtils.show("活动太火爆了，请稍候再试。")
    }
}
