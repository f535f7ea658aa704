/*
 * Plain holders for the welfare tab. Every field is mutable and starts as an empty list, 0, false,
 * null or an empty OtherParams until set.
 */
package com.seltalia.money.a.mvp.model

/**
 * The welfare tab's task list: its rows, the tasks left (surplus), and whether the try-play popup
 * is offered (isShowCPDTip).
 */
class AutoListBean {
    /**
     * Starts empty and mutable, so rows can be added or removed in place.
     */
    var autoList: MutableList<AutoDataBean> = ArrayList()
    var surplus = 0
    var isShowCPDTip = false
    var cpdParams: CpdParams? = null

    /** The popup's parameters; the tab keeps them and reads none. */
    class CpdParams

    /**
     * One row. toType picks the tap: "doTask" routes carrierTypeEnum (with unitId and taskRewardCoin),
     * "doTips" shows failTips, "doCashout" opens the withdraw screen at unitId. A negative max or
     * complete hides the progress.
     */
    class AutoDataBean {
        var carrierTypeEnum: String? = null
        var title: String? = null
        var titleBottom: String? = null
        var buttonText: String? = null
        var isShowHand = false
        var max = 0
        var complete = 0
        var cash: String? = null
        var toType: String? = null
        var unitId: String? = null
        var taskRewardCoin = 0
        var failTips: String? = null
        /**
         * Starts as an empty OtherParams, so reading its values on a new row never meets null.
         */
        var otherParams = OtherParams()
    }

    /** A try-play row's reward (coin, cash) and the seconds of play it needs, per popup variant. */
    class OtherParams {
        var coin = 0
        /**
         * cash is a double, while coin counts whole coins as an int.
         */
        var cash = 0.0
        var needSeconds = 0
        var needSecondsZs = 0
        var needSecondsSh = 0
        var needSecondsSyd = 0
    }
}
