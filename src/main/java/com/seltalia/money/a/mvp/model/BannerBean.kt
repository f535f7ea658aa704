/*
 * Plain holder: list starts empty, and each entry's strings stay null until set.
 */
package com.seltalia.money.a.mvp.model

/** The my tab's promotion grid: each entry's title, icon and where a tap goes (toUrl, or url). */
class BannerBean {
    var list: List<ListBean> = emptyList()

    class ListBean {
        var title: String? = null
        var img: String? = null
        var toUrl: String? = null
        var url: String? = null
    }
}
