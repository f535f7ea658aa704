package com.seltalia.animlib

import com.seltalia.money.app.manager.EventManager

/**
 * Reports what happens to each ad (request, load, show, click, close, failure) as an ad event of
 * EventManager. Event codes: "6" request, "0" loaded, "1" load failed, "3" shown, "7" show failed,
 * "2" click, "4" first click, "5" closed.
 */
class AdReportManager {
    companion object {
        /** An event of a splash or other in-app ad, with the page it belongs to. */
        @JvmStatic
        fun reportAd(
            event: String, networkRitId: String?, slotId: String, ecpm: String?, platform: String,
            errCode: String, errMsg: String?, time: Long, page: String, remark: String
        ) {
            EventManager.getInstance().trackAdEvent(
                "1", "0", event, "GROMORE", networkRitId ?: "", slotId, ecpm ?: "", platform,
                errCode, errMsg ?: "", time, page, remark
            )
        }

        /** The outcome of one ad request of the given ad type: ok 1 loaded, 0 failed. */
        @JvmStatic
        fun reportRequest(adType: String, ok: Int, errCode: String, errMsg: String?) {
            EventManager.getInstance().trackAdEvent(
                "1", adType, if (ok == 1) "0" else "1", "GROMORE", "", "", "", "",
                errCode, errMsg ?: "", System.currentTimeMillis(), "", "request"
            )
        }
    }
}
