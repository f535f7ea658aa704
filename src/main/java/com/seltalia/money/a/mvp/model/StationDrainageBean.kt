/*
 * Plain holder of one offered app. pkg is the only non-nullable string, so it needs no null check;
 * the other texts start as null and the numbers at 0.
 */
package com.seltalia.money.a.mvp.model

/**
 * An app a download row offers: its package, link and key, the try-play seconds it asks for (0:
 * installing is enough) and its status (0 to download, 3 installed and trying, 1 reward ready).
 */
class StationDrainageBean {
    var carrierType: String? = null
    var key: String? = null
    var pkg: String = ""
    var downloadUrl: String? = null
    var title: String? = null
    var context: String? = null
    var buttonText: String? = null
    var coinText: String? = null
    var status = 0
    var coin = 0
    var seconds = 0
}
