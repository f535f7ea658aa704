/*
 * Plain holder: show and loadingSeconds are nullable and null until set, while clickCount and coin
 * start at 0.
 */
package com.seltalia.money.a.mvp.model

/**
 * The lucky bag: shown or not, the seconds before it opens, the taps in a row it then asks for,
 * the ad it plays (type "vedio", "full", "screen" or "flow") and the coins it holds.
 */
class PiggyBankBean {
    var show: Boolean? = null
    var loadingSeconds: Long? = null
    var type: String? = null
    var clickCount = 0
    var coin = 0
}
