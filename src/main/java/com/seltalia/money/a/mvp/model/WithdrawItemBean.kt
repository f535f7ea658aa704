/*
 * Serializable holder for one withdrawal option's data, with mutable properties: the four non-null
 * numbers default to 0 and every other property starts null.
 */
package com.seltalia.money.a.mvp.model

import java.io.Serializable

class WithdrawItemBean : Serializable {

    var unitId: String? = null
    var coin = 0
    var cash = 0.0
    var max: Int? = null
    var topText: String? = null
    var tipText: String? = null
    var bottomText: String? = null
    var type: String? = null
    var complete: Int?= null
    var status: Boolean?= null
    var taskRewardCoin = 0
    var frequency = 0

    var carrierType: String? = null
    var failTips: String? = null

    var needDo: String? = null
}
