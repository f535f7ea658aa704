/*
 * Funnels every report into EventManager.trackAdEvent with thirteen positional arguments, turning
 * each null into an empty string so the tracker always gets text. reportAdEvent fills the per-ad
 * slots. reportRequest fixes the source and the remark for one request's outcome. reportEvent
 * reuses the same slots for a scene event.
 */
package com.seltalia.animlib

import com.seltalia.money.app.manager.EventManager

/**
 * Reports what happens to each ad (request, load, show, click, close, failure) as an ad event of
 * EventManager. Event codes: "6" request, "0" loaded, "1" load failed, "3" shown, "7" show failed,
 * "2" click, "4" first click, "5" closed.
 */
class AdReportManager {
    /** Scene events that are not about one ad; value is what the event is counted under. */
    enum class EventType(val value: String) {
        EVENT_TYPE_SYD_CMT_IMP_REQUEST("syd_cmt_imp_request"),
        EVENT_TYPE_SYD_CMT_IMP_FAIL("syd_cmt_imp_fail"),
        EVENT_TYPE_SCENCE_JIGUANG_ONCREATE("scence_jiguang_oncreate"),
        EVENT_TYPE_SCENCE_JIGUANG_ONNEWINTENT("scence_jiguang_onnewintent")
    }

    /**
     * JvmStatic lets Java call these without Companion, and JvmOverloads adds Java overloads that
     * drop the trailing remark, errCode and errMsg.
     */
    companion object {
        /**
         * An event of one ad: inner "1" for the app's own placements, the ad's network code, slot
         * id, ecpm and sub-platform, the carrier (or page) it ran for, and for failures a remark,
         * error code and message.
         */
        @JvmStatic
        @JvmOverloads
        fun reportAdEvent(
            inner: String, event: String, adSource: String?, adCode: String?, adId: String?,
            ecpm: String?, platform: String?, time: Long, carrierType: String?,
            remark: String? = "", errCode: String? = "", errMsg: String? = ""
        ) {
            // The second slot, adType, is sent empty here; of these three methods only
            // reportRequest fills it.
            EventManager.getInstance().trackAdEvent(
                inner, "", event, adSource ?: "", adCode ?: "", adId ?: "", ecpm ?: "", platform ?: "",
                errCode ?: "", errMsg ?: "", time, carrierType ?: "", remark ?: ""
            )
        }

        /** The outcome of one ad request of the given ad type: ok 1 loaded, 0 failed. */
        @JvmStatic
        fun reportRequest(adType: String, ok: Int, errCode: String, errMsg: String?) {
            // Example: ok 1 sends event code "0", and any other value, 0 or 2 alike, sends "1".
            // The time is taken now rather than passed in.
            EventManager.getInstance().trackAdEvent(
                "1", adType, if (ok == 1) "0" else "1", "GROMORE", "", "", "", "",
                errCode, errMsg ?: "", System.currentTimeMillis(), "", "request"
            )
        }

        /** A scene event (not of one ad): where it happened, its name and the value it counts under. */
        @JvmStatic
        fun reportEvent(inner: String, time: Long, carrierType: String, event: String, value: String) {
            // value takes the slot where reportAdEvent puts its event code, and event takes the
            // remark slot.
            EventManager.getInstance().trackAdEvent(
                inner, "", value, "", "", "", "", "", "", "", time, carrierType, event
            )
        }
    }
}
