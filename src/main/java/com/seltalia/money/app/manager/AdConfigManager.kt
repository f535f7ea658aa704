/*
 * Stores ad placement IDs received from a server config in preferences and reads them back,
 * keeping two parallel key sets: one with a NEW_ prefix and one without. saveAdConfig first
 * records the incoming app ID, then compares it with AdSdkManager.appId. On a mismatch it flips
 * the persisted IS_USE_NEW_ID flag, so the incoming IDs land in the other key set. isUsingOldIds
 * reads that same flag, so the getters always read from whichever set was written last. Rates are
 * plain integer preferences with fixed fallbacks, and SDK start-up is delegated to AdSdkManager.
 */
package com.seltalia.money.app.manager

import android.app.Application
import android.text.TextUtils
import com.seltalia.money.a.mvp.model.GroAdcodeBean

/**
 * 广告配置管理器：负责广告SDK初始化、广告位ID管理与配置更新
 * 支持新旧广告ID切换
 */
object AdConfigManager {

    // 广告ID及比例的默认值
    private val DEFAULT_TT_AD_APP_ID = "YOUR_TT_AD_APP_ID"
    /**
     * The getters return these fallback IDs when the matching key has never been written, in
     * whichever key set is active.
     */
    private val DEFAULT_IN_MONEY_SPLASH_ID = "YOUR_IN_MONEY_SPLASH_ID"
    private val DEFAULT_IN_MONEY_VIDEO_ID = "YOUR_IN_MONEY_VIDEO_ID"
    private val DEFAULT_IN_MONEY_EXPRESS_ID = "YOUR_IN_MONEY_EXPRESS_ID"
    private val DEFAULT_IN_COMMON_FULL_ID = "YOUR_IN_COMMON_FULL_ID"
    private val DEFAULT_IN_COMMON_NEW_INTERSTITIALID = "YOUR_IN_COMMON_NEW_INTERSTITIALID"
    /**
     * Returned by getVideoRateInVideoAndFull until saveVideoRateInVideoAndFull stores a value.
     */
    private val DEFAULT_VIDEO_RATE_IN_VIDEO_AND_FULL = 80
    /**
     * Returned by getCashOutInsertScreenRate until setCashOutInsertScreenRate stores a value.
     */
    private val DEFAULT_CASH_OUT_INSERTSCREEN_RATE = 50

    //---------------------------------------------------------
    // 配置更新入口
    //---------------------------------------------------------

    /**
     * 保存广告配置（总入口）
     */
    fun saveAdConfig(str: String, config: GroAdcodeBean?) {
        // An empty app ID or a null config aborts the whole save, so neither the app ID nor any
        // placement ID changes.
        if(TextUtils.isEmpty(str) || null == config) {
            return
        }
        // This must run before saveAdCodes, because the comparison there reads the app ID back
        // through getTtAdAppId and so sees this incoming value.
        saveTtAdId(str)
        saveAdCodes(config)
    }

    /**
     * 保存头条广告ID
     */
    private fun saveTtAdId(appId: String) {
        // This overwrites the stored value on every accepted save, regardless of which ID key set
        // is active.
        PreferencesHolder.store.put("SERVER_TT_AD_ID", appId)
    }

    /**
     * 保存所有广告代码位
     * @param config 配置对象，包含各广告位ID及比例
     */
    private fun saveAdCodes(config: GroAdcodeBean) {
        // AppID 与已存储的不一致时，切换新旧广告ID的存储位置
        var useOldIds = isUsingOldIds()
        // Worked case: IS_USE_NEW_ID is unset, so useOldIds is true. If the incoming app ID
        // differs from AdSdkManager.appId, true is stored as the flag and useOldIds becomes false.
        // The IDs below then go to the unprefixed keys, and isUsingOldIds now returns false, so
        // reads follow. The NEW_ set keeps its earlier IDs. When the IDs match, nothing flips and
        // the active set is overwritten in place.
        if(!TextUtils.equals(AdSdkManager.appId, getTtAdAppId())) {
            // Storing the current value of useOldIds as IS_USE_NEW_ID is what inverts
            // isUsingOldIds, because that method negates the flag. This put and the negation on
            // the next line must stay paired.
            PreferencesHolder.store.put("IS_USE_NEW_ID", useOldIds)
            useOldIds = !useOldIds
        }

        // 锁屏广告
        config.gromoreAdcodes_outer_lock?.let {
            // TextUtils.isEmpty is true for null as well as for "", so the !! after it cannot
            // throw. A missing or blank field leaves the previously stored ID untouched.
            if(!TextUtils.isEmpty(it.groExpress)) {
                saveOutLockExpressId(it.groExpress!!, useOldIds)
            }
        }

        // 主广告位
        config.gromoreAdcodes_main?.let {
            // In the main block, each field is written only when non-empty. The splash ad code
            // gets its own key, separate from the splash ID.
            if(!TextUtils.isEmpty(it.groSplash)) {
                saveInMoneySplashId(it.groSplash!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groVideo)) {
                saveInMoneyVideoId(it.groVideo!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groSplashAdcode)) {
                saveInMoneySplashIdAdCode(it.groSplashAdcode!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groExpress)) {
                saveInMoneyExpressId(it.groExpress!!, useOldIds)
            }
        }

        // 普通广告位
        config.gromoreAdcodes_ordinary?.let {
            if(!TextUtils.isEmpty(it.groExpress)) {
                saveInCommonExpressId(it.groExpress!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groNewInterstitial)) {
                // From the ordinary block, groNewInterstitial is stored under the full-screen key.
                // It is read back by getCommonFullId.
                saveInCommonFullId(it.groNewInterstitial!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groNewInterstitialHalf)) {
                saveInCommonInterstitialId(it.groNewInterstitialHalf!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.interstitial_new_key_halfhalf)) {
                // interstitial_new_key_halfhalf feeds the key that getCommonNewInterstitialId
                // reads.
                saveInCommonNewInterstitialId(it.interstitial_new_key_halfhalf!!, useOldIds)
            }
        }

        // 外部普通广告位
        config.gromoreAdcodes_outer_ordinary?.let {
            if(!TextUtils.isEmpty(it.groExpress)) {
                saveOutCommonExpressId(it.groExpress!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groNewInterstitial)) {
                // From the outer ordinary block, the plain interstitial fields go to the OUT_TIMER
                // keys. The _sence variants go to the OUT_COMMON keys.
                saveOutTimerFullId(it.groNewInterstitial!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groNewInterstitialHalf)) {
                saveOutTimerInterstitialId(it.groNewInterstitialHalf!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groNewInterstitial_sence)) {
                saveOutCommonFullId(it.groNewInterstitial_sence!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.groNewInterstitialHalf_sence)) {
                saveOutCommonInterstitialId(it.groNewInterstitialHalf_sence!!, useOldIds)
            }
            if(!TextUtils.isEmpty(it.interstitial_new_key_halfhalf)) {
                saveOutCommonNewInterstitialId(it.interstitial_new_key_halfhalf!!, useOldIds)
            }
        }

        // 外部定时广告位
        config.gromoreAdcodes_outer_timing?.let {
            if(!TextUtils.isEmpty(it.interstitial_new_key_halfhalf)) {
                saveOutTimerNewInterstitialId(it.interstitial_new_key_halfhalf!!, useOldIds)
            }
        }

        // 插屏广告比例（仅读取，未保存）
        config.newnIterstitialHalfRate?.let {
            it.half
            it.full
        }
    }

    //---------------------------------------------------------
    // 具体广告ID保存方法
    //---------------------------------------------------------

    fun saveVideoRateInVideoAndFull(rate: Int) {
        // Any Int is stored as given, with no range check. saveAdConfig does not call this method.
        PreferencesHolder.store.put("VIDEO_RATE_IN_VIDEO_AND_FULL", rate)
    }

    /**
     * Every save*Id helper follows the same rule: true writes the NEW_-prefixed key, false writes
     * the unprefixed one. Each pair must match the key pair its getter reads, or a saved ID will
     * not be found.
     */
    private fun saveOutLockExpressId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_LOCK_EXPRESS_ID", id)
        } else {
            PreferencesHolder.store.put("OUT_LOCK_EXPRESS_ID", id)
        }
    }

    /**
     * Pairs with getMoneySplashId.
     */
    private fun saveInMoneySplashId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_MONEY_SPLASH_ID", id)
        } else {
            PreferencesHolder.store.put("IN_MONEY_SPLASH_ID", id)
        }
    }

    /**
     * This key is written here but is not read by any getter in this object.
     */
    private fun saveInMoneySplashIdAdCode(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_MONEY_SPLASH_ID_AD_CODE", id)
        } else {
            PreferencesHolder.store.put("IN_MONEY_SPLASH_ID_AD_CODE", id)
        }
    }

    /**
     * Pairs with getMoneyExpressId.
     */
    private fun saveInMoneyExpressId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_MONEY_EXPRESS_ID", id)
        } else {
            PreferencesHolder.store.put("IN_MONEY_EXPRESS_ID", id)
        }
    }

    /**
     * Pairs with getMoneyVideoId.
     */
    private fun saveInMoneyVideoId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_MONEY_VIDEO_ID", id)
        } else {
            PreferencesHolder.store.put("IN_MONEY_VIDEO_ID", id)
        }
    }

    private fun saveInCommonExpressId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_COMMON_EXPRESS_ID", id)
        } else {
            PreferencesHolder.store.put("IN_COMMON_EXPRESS_ID", id)
        }
    }

    /**
     * Pairs with getCommonFullId.
     */
    private fun saveInCommonFullId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_COMMON_FULL_ID", id)
        } else {
            PreferencesHolder.store.put("IN_COMMON_FULL_ID", id)
        }
    }

    private fun saveInCommonInterstitialId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_COMMON_INTERSTITIALID", id)
        } else {
            PreferencesHolder.store.put("IN_COMMON_INTERSTITIALID", id)
        }
    }

    /**
     * Pairs with getCommonNewInterstitialId.
     */
    private fun saveInCommonNewInterstitialId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_IN_COMMON_NEW_INTERSTITIALID", id)
        } else {
            PreferencesHolder.store.put("IN_COMMON_NEW_INTERSTITIALID", id)
        }
    }

    private fun saveOutCommonFullId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_COMMON_FULL_ID", id)
        } else {
            PreferencesHolder.store.put("OUT_COMMON_FULL_ID", id)
        }
    }

    private fun saveOutCommonInterstitialId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_COMMON_INTERSTITIALID", id)
        } else {
            PreferencesHolder.store.put("OUT_COMMON_INTERSTITIALID", id)
        }
    }

    private fun saveOutCommonExpressId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_COMMON_EXPRESS_ID", id)
        } else {
            PreferencesHolder.store.put("OUT_COMMON_EXPRESS_ID", id)
        }
    }

    private fun saveOutCommonNewInterstitialId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_COMMON_NEW_INTERSTITIALID", id)
        } else {
            PreferencesHolder.store.put("OUT_COMMON_NEW_INTERSTITIALID", id)
        }
    }

    private fun saveOutTimerFullId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_TIMER_FULL_ID", id)
        } else {
            PreferencesHolder.store.put("OUT_TIMER_FULL_ID", id)
        }
    }

    private fun saveOutTimerInterstitialId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_TIMER_INTERSTITIALID", id)
        } else {
            PreferencesHolder.store.put("OUT_TIMER_INTERSTITIALID", id)
        }
    }

    private fun saveOutTimerNewInterstitialId(id: String, useOldIds: Boolean) {
        if(useOldIds) {
            PreferencesHolder.store.put("NEW_OUT_TIMER_NEW_INTERSTITIALID", id)
        } else {
            PreferencesHolder.store.put("OUT_TIMER_NEW_INTERSTITIALID", id)
        }
    }

    //---------------------------------------------------------
    // 广告ID获取方法
    //---------------------------------------------------------

    /**
     * 获取头条广告AppID
     */
    fun getTtAdAppId(): String {
        // The elvis operator covers a null return from getString, so callers always get a non-null
        // String.
        return PreferencesHolder.store.getString("SERVER_TT_AD_ID", DEFAULT_TT_AD_APP_ID) ?: DEFAULT_TT_AD_APP_ID
    }

    /**
     * 获取金钱服务启动页广告ID
     */
    fun getMoneySplashId(): String {
        // The flag is checked on every call, not cached. A switch made in saveAdCodes therefore
        // takes effect at the next read.
        return if(isUsingOldIds()) {
            PreferencesHolder.store.getString("NEW_IN_MONEY_SPLASH_ID", DEFAULT_IN_MONEY_SPLASH_ID) ?: DEFAULT_IN_MONEY_SPLASH_ID
        } else {
            PreferencesHolder.store.getString("IN_MONEY_SPLASH_ID", DEFAULT_IN_MONEY_SPLASH_ID) ?: DEFAULT_IN_MONEY_SPLASH_ID
        }
    }

    /**
     * 获取金钱服务视频广告ID
     */
    fun getMoneyVideoId(): String {
        return if(isUsingOldIds()) {
            PreferencesHolder.store.getString("NEW_IN_MONEY_VIDEO_ID", DEFAULT_IN_MONEY_VIDEO_ID) ?: DEFAULT_IN_MONEY_VIDEO_ID
        } else {
            PreferencesHolder.store.getString("IN_MONEY_VIDEO_ID", DEFAULT_IN_MONEY_VIDEO_ID) ?: DEFAULT_IN_MONEY_VIDEO_ID
        }
    }

    /**
     * 获取金钱服务信息流广告ID
     */
    fun getMoneyExpressId(): String {
        return if(isUsingOldIds()) {
            PreferencesHolder.store.getString("NEW_IN_MONEY_EXPRESS_ID", DEFAULT_IN_MONEY_EXPRESS_ID) ?: DEFAULT_IN_MONEY_EXPRESS_ID
        } else {
            PreferencesHolder.store.getString("IN_MONEY_EXPRESS_ID", DEFAULT_IN_MONEY_EXPRESS_ID) ?: DEFAULT_IN_MONEY_EXPRESS_ID
        }
    }

    /**
     * 获取普通全屏广告ID
     */
    fun getCommonFullId(): String {
        return if(isUsingOldIds()) {
            PreferencesHolder.store.getString("NEW_IN_COMMON_FULL_ID", DEFAULT_IN_COMMON_FULL_ID) ?: DEFAULT_IN_COMMON_FULL_ID
        } else {
            PreferencesHolder.store.getString("IN_COMMON_FULL_ID", DEFAULT_IN_COMMON_FULL_ID) ?: DEFAULT_IN_COMMON_FULL_ID
        }
    }

    /**
     * 获取普通插屏广告ID
     */
    fun getCommonNewInterstitialId(): String {
        return if(isUsingOldIds()) {
            PreferencesHolder.store.getString("NEW_IN_COMMON_NEW_INTERSTITIALID", DEFAULT_IN_COMMON_NEW_INTERSTITIALID) ?: DEFAULT_IN_COMMON_NEW_INTERSTITIALID
        } else {
            PreferencesHolder.store.getString("IN_COMMON_NEW_INTERSTITIALID", DEFAULT_IN_COMMON_NEW_INTERSTITIALID) ?: DEFAULT_IN_COMMON_NEW_INTERSTITIALID
        }
    }

    //---------------------------------------------------------
    // 辅助方法
    //---------------------------------------------------------

    /**
     * 判断广告ID读写使用哪一套存储键
     * 存储的 IS_USE_NEW_ID 为 false 时返回 true，此时使用带 NEW_ 前缀的键
     */
    fun isUsingOldIds(): Boolean {
        // When the flag has never been stored it defaults to false, so this returns true and the
        // NEW_-prefixed keys are used on a fresh install.
        return !PreferencesHolder.store.getBoolean("IS_USE_NEW_ID", false)
    }

    /**
     * 获取视频与全屏广告混合比例
     */
    fun getVideoRateInVideoAndFull(): Int {
        // Returns 80 until a value is stored. The stored value is returned as-is, with no
        // clamping.
        return PreferencesHolder.store.getInt("VIDEO_RATE_IN_VIDEO_AND_FULL", DEFAULT_VIDEO_RATE_IN_VIDEO_AND_FULL)
    }

    /**
     * 获取提现广告插屏比例
     */
    fun getCashOutInsertScreenRate(): Int {
        // Returns 50 until a value is stored. The stored value is returned as-is, with no
        // clamping.
        return PreferencesHolder.store.getInt("CASH_OUT_INSERTSCREEN_RATE", DEFAULT_CASH_OUT_INSERTSCREEN_RATE)
    }

    /**
     * 设置提现广告插屏比例
     */
    fun setCashOutInsertScreenRate(rate: Int) {
        PreferencesHolder.store.put("CASH_OUT_INSERTSCREEN_RATE", rate)
    }

    //---------------------------------------------------------
    // SDK初始化
    //---------------------------------------------------------

    /**
     * 初始化广告SDK
     * @param application 应用上下文
     */
    fun initAdSdk(application: Application) {
        // Only delegates to AdSdkManager.init. Its appId is the value saveAdCodes compares against
        // when deciding whether to switch key sets.
        AdSdkManager.init(application)
    }
}
