/*
 * Plain holder: list starts empty and mutable, and each entry's title and time stay null until
 * set.
 */
package com.seltalia.money.a.mvp.model

/** The coin history: each change of the user's coins, in the server's order (newest first). */
class GoldRecordBean {
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var title: String? = null
        /** Coins credited (positive) or taken (negative). */
        var coin = 0
        var createTime: String? = null
    }
}
