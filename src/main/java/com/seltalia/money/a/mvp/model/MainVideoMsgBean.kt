/*
 * Plain holder of two integers and a flag, all 0 or false until set.
 */
package com.seltalia.money.a.mvp.model

/** The video tab's watch-time reward: the seconds to watch, the coins it gives, whether one is offered. */
class MainVideoMsgBean {
    var createRewardNeedTime: Int = 0
    var rewardDoubleCoin: Int = 0
    var isToCreateReward: Boolean = false
}
