/*
 * Mutable holder whose three properties start empty or 0 until set.
 */
package com.seltalia.money.a.mvp.model

/** A reward video asked for: its carrier, coins and extra id. */
class VideoAdingBean {
    var carrierType = ""
    var curCoin = 0
    var extraId = ""
}
