/*
 * Mutable holder: every text property starts null and sex starts at 0 until the fields are set.
 */
package com.seltalia.money.a.mvp.model

/**
 * The WeChat user info that a bind sends as JSON.
 */
class WXInfo {
    var unionid: String? = null
    var openid: String? = null
    var province: String? = null
    var city: String? = null
    var country: String? = null
    var headimgurl: String? = null
    var nickname: String? = null
    var sex: Int = 0
}
