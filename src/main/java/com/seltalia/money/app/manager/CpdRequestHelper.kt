/*
 * Builds the two parts of a CPD detail request: a URL signed with an MD5 of the key and a
 * timestamp, and a JSON body that describes this app and the device. The caller passes the
 * device's IP, which is sent as given.
 */
package com.seltalia.money.app.manager

import cc.task.DeviceInfo
import cc.task.Md5Util
import com.seltalia.library.net.netstatus.NetUtils
import com.seltalia.money.app.WenshuApplication
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

object CpdRequestHelper {

    fun buildDetailUrl(): String {
        // The same millisecond timestamp goes into the hash and into the query.
        val timestamp = System.currentTimeMillis().toString()
        val apiId = "YOUR_BUSINESS_ID"
        val apiKey = "YOUR_API_KEY"
        val text = "$apiKey$timestamp"
        // The path is appended as it is, so the base URL must end with "/".
        return WenshuApplication.getApiBaseUrl() + "api/cpd/1/detail/default/?businessId=" +
            apiId + "&token=" + Md5Util.md5(text) +
            "&timestamp=" + timestamp
    }


    fun buildRequestBody(ip:String):RequestBody{
        val deviceInfo = DeviceInfo.getInstance()
        val params = JSONObject()
        val application = JSONObject()
        val equipment = JSONObject()
        // A JSONException thrown before the last two puts leaves params empty, so the body is
        // "{}".
        try {
            application.put("app_pkg_name", "com.seltalia.money.a")
            application.put("app_ver_code", deviceInfo.getVersionCode())
            application.put("app_ver_name", deviceInfo.getAppVersion())
            equipment.put("type", "4")
            equipment.put("os_type", "1")
            equipment.put("android_id", deviceInfo.getAndroidId())
            equipment.put("imei", deviceInfo.getImei())
            equipment.put("mac", deviceInfo.getMac())
            equipment.put( "net_type",
                NetUtils.getNetworkType(WenshuApplication.getContext()))
            equipment.put("ip", ip)
            equipment.put("brand", deviceInfo.getBrand())
            equipment.put( "model",
                deviceInfo.getModel())
            params.put("application", application)
            params.put("equipment", equipment)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The media type is null for a string that won't parse.
        return RequestBody.create("application/json".toMediaTypeOrNull(), params.toString())
    }
}
