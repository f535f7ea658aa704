/*
 * Mutable holder whose counts start at 0, the status false, and nextClickTime as a Long.
 */
package com.seltalia.money.a.mvp.model

/** The day's drinking: cups drunk of the day's most, whether the task is open, and ms until the next cup. */
class WaterBean {
    var canGetCoinMax = 0
    var complete = 0
    var isStatus = false
    var nextClickTime = 0L
}
