/*
 * Plain holder of one integer balance, 0 until set.
 */
package com.seltalia.money.a.mvp.model

/** The user's coin balance. */
class CoinMsgBean {
    var coin: Int = 0
}
