/*
 * Plain holder: each kind's seconds and coin sit in its ParamsBean, which is null until set, while
 * the counts start at 0 and show at false.
 */
package com.seltalia.money.a.mvp.model

/**
 * The my tab's try-play settings: whether the grid shows, how many tasks at most, the tasks left of
 * each kind ("sh" download ads, "syd" offers) and each kind's coins and seconds of use.
 */
class MyCpdBean {
    var show = false
    var showMax = 0
    var sur_sh = 0
    var sur_syd = 0
    var params_sh: ParamsBean? = null
    var params_syd: ParamsBean? = null

    class ParamsBean {
        var needSeconds = 0
        var coin = 0
    }
}
