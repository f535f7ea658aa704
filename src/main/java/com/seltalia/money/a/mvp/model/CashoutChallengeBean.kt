/*
 * Plain holder of one integer count, 0 until set.
 */
package com.seltalia.money.a.mvp.model

/** The invite counts: friends whose invite has become valid. */
class CashoutChallengeBean {
    var complete = 0
}
