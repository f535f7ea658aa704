/*
 * Native ad listener that only logs each click; InPiggyExpress sets it on self-rendered ads.
 */
package com.seltalia.money.ad.express

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener
import com.seltalia.money.app.utils.LogUtils

internal class DefaultNativeAdListener : GMNativeAdListener {
    override fun onAdShow() {
    }

    override fun onAdClick() {
        LogUtils.e("mTTNativeAdListener", "有点击事件1")
    }

}
