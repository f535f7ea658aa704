/*
 * Every method has an empty default, so an anonymous listener overrides only some; AdManager
 * forwards these events from GromoreFullVideoAd to the caller's listener.
 */
package com.seltalia.animlib

/**
 * What a screen hears of an ad it asked for: loaded, shown, failed (AdShowCallback), closed, and
 * the reward once a rewarded video played to its end. A listener overrides the events it needs.
 */
interface AdLoadListener : AdShowCallback {
    fun onLoadSuccess() {}

    fun onAdShow() {}

    fun onAdClose() {}

    fun onReward() {}

    /** After a close: whether the ad was clicked, so the caller can reset its pending state. */
    fun setPendingReset(clicked: Boolean) {}
}
