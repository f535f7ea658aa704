/*
 * Names GroMore error numbers; compare a load error's code with value.
 */
package com.seltalia.money.a.ad.code

/**
 * GroMore load error codes the ad code acts on. WATERFALL_40041: the slot's waterfall came back
 * without an ad, so the reward video switches to the fallback slot.
 */
enum class GromoreCode(val value: Int) {
    WATERFALL_40041(40041)
}
