/*
 * Plain holder of two integers, both 0 until set.
 */
package com.seltalia.money.a.mvp.model

/** A reward credited: the coins it gave and the balance after it. */
class AwardBean {
    var coin: Int = 0
    var balance: Int = 0
}
