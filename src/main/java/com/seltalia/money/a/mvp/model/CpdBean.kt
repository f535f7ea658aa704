/*
 * Plain settings holder: needSeconds starts at 30, the other counts at 0, and history at null
 * until set.
 */
package com.seltalia.money.a.mvp.model

/**
 * The try-play centre's settings: how many tasks show, the coins and tasks left of each kind, the
 * seconds a tried app must be used, and the apps already handed out (the history tab).
 */
class CpdBean {
    var showMax = 0
    var needSeconds = 30
    var shCoin = 0
    var surSh = 0
    var sydCoin = 0
    var surSyd = 0
    var history: List<TzTaskBean>? = null
}
