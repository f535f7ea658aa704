/*
 * Plain holder of five slot groups and one rate pair. Each group, and each of its nine ids, is
 * null until set, so a missing slot reads as null.
 */
package com.seltalia.money.a.mvp.model

/** The GroMore ad-slot ids and rates the backend sends in the user's task message. */
class GroAdcodeBean {
    var gromoreAdcodes_outer_lock: AdcodeGroup? = null
    var gromoreAdcodes_main: AdcodeGroup? = null
    var gromoreAdcodes_ordinary: AdcodeGroup? = null
    var gromoreAdcodes_outer_ordinary: AdcodeGroup? = null
    var gromoreAdcodes_outer_timing: AdcodeGroup? = null
    var newnIterstitialHalfRate: HalfRate? = null

    class AdcodeGroup {
        var groExpress: String? = null
        var groSplash: String? = null
        var groVideo: String? = null
        var groSplashAdcode: String? = null
        var groNewInterstitial: String? = null
        var groNewInterstitialHalf: String? = null
        var groNewInterstitial_sence: String? = null
        var groNewInterstitialHalf_sence: String? = null
        var interstitial_new_key_halfhalf: String? = null
    }

    class HalfRate {
        /**
         * Two integer rates, both 0 until set.
         */
        var half = 0
        var full = 0
    }
}
