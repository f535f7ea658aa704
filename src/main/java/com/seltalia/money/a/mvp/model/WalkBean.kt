/*
 * Mutable holder; every count starts at 0, isWalk at false and walkText empty.
 */
package com.seltalia.money.a.mvp.model

/** The day's steps of the day's goal, the claim button, and the coin bubbles left with their worth. */
class WalkBean {
    var bubbleCoin = 0
    var bubbleCount = 0
    var maxWalk = 0
    var walk = 0
    var isWalk = false
    var walkText = ""
}
