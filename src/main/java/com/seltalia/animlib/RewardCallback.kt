/*
 * All four events default to no-ops, so a caller overrides only what it handles.
 */
package com.seltalia.animlib

/**
 * What a caller hears of the fallback reward-video loader (AdRewardLoader): shown, failed before
 * showing, rewarded after playing to its end, closed. A callback overrides the events it needs.
 */
interface RewardCallback {
    fun onAdShow() {}

    fun onAdFail() {}

    fun onReward() {}

    fun onAdClose() {}
}
