/*
 * Plain holder: code starts at 0, and msg and data at null.
 */
package com.seltalia.money.a.mvp.model

/** The CPD detail answer: code 0 with the offer, any other code without one. */
class CpdModelBean {
    var code = 0
    var msg: String? = null
    var data: TzTaskBean? = null
}
