/*
 * Plain holder: records starts empty and mutable, and each record's strings stay null until set.
 */
package com.seltalia.money.a.mvp.model

/** The withdrawal history, in the server's order (newest first). */
class DrawcashRecordBean {
    var records: MutableList<RecordsBean> = ArrayList()

    class RecordsBean {
        /** The amount in yuan, as the server formats it. */
        var cash: String? = null
        var status: String? = null
        var createTime: String? = null
    }
}
