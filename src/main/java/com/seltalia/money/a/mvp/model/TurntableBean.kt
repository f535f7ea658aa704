/*
 * Plain holder: coin starts at 0, and key is a non-nullable string.
 */
package com.seltalia.money.a.mvp.model

/** A scratch card's result as the card page reports it: the coins won and the card's key. */
class TurntableBean {
    var coin = 0
    var key = ""
}
