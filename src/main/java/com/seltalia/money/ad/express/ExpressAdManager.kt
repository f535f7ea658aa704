/*
 * Routes the money-page and piggy-bank express ads to the InMoneyExpress and InPiggyExpress
 * singletons, wrapping the caller's callback first. Both wrappers forward every call unchanged,
 * and renderSuccess returns the caller's own result. The close functions only ask the matching
 * singleton to preload for the given carrier.
 */
package com.seltalia.money.ad.express

import android.widget.FrameLayout

object ExpressAdManager {

    /**
     * 赚钱页面的大图模版
     */
    fun loadInMoney(callback: ExpressAdCallback, carrier: String = "", type: String? = "") {
        // Default arguments let callers pass just a callback, which sends "" for both carrier and
        // type.
        InMoneyExpress.instance.show(InMoneyCallbackWrapper(callback), carrier, type)
    }

    /***
     * 存钱罐大图模板
     */
    fun loadInPiggy(callback: ExpressAdCallback, carrier: String, type: String?) {
        InPiggyExpress.instance.showAd(InPiggyCallbackWrapper(callback), carrier, type)
    }


    /**
     * Pure delegation: each method passes its argument to the wrapped callback and returns that
     * callback's result.
     */
    class InMoneyCallbackWrapper(private val callback: ExpressAdCallback) : ExpressAdCallback {

        override fun renderSuccess(layout: FrameLayout?): Boolean {
            return callback.renderSuccess(layout)
        }

        override fun loadSuccess(adView: FrameLayout?) {
            callback.loadSuccess(adView)
        }

        override fun loadFail() {
            callback.loadFail()
        }
    }

    class InPiggyCallbackWrapper(private val callback: ExpressAdCallback) : ExpressAdCallback {
        override fun renderSuccess(layout: FrameLayout?): Boolean {
            return callback.renderSuccess(layout)
        }

        override fun loadSuccess(adView: FrameLayout?) {
            callback.loadSuccess(adView)
        }

        override fun loadFail() {
            callback.loadFail()
        }
    }


    /**
     * 销毁赚钱大图模版
     */
    fun closeInMoney(carrier: String) {
        // Reports the close of the ad shown so far and asks for the next one for this carrier.
        InMoneyExpress.instance.preload(carrier)
    }

    /**
     * 销毁存钱罐大图模版
     */
    fun closeInPiggy(carrier: String) {
        // The same single call as closeInMoney, made on InPiggyExpress.
        InPiggyExpress.instance.preload(carrier)
    }
}
