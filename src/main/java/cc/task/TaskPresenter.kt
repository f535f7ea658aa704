/*
 * Sends three network calls through ApiRequestHelper and passes their results to the attached
 * TaskView. The failure and result callbacks check isDetached before doing anything, so no view
 * method runs after detach. reportUrl fires a GET and only logs failures. requestCpd posts a body
 * built from an IP, parses the reply into CpdModelBean and records request and fail analytics
 * events. loadCpdInfo shows a loading indicator and hides it on either outcome.
 */
package cc.task

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.seltalia.animlib.AdReportManager
import com.seltalia.animlib.AdReportManager.EventType
import com.seltalia.library.net.neterror.NetSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.app.manager.CpdRequestHelper
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.manager.UmengHelper
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.CpdBean
import com.seltalia.money.a.mvp.model.CpdModelBean
import com.seltalia.money.app.utils.LogUtils

class TaskPresenter : BasePresenter<TaskView>() {

    fun reportUrl(url: String) {
        ApiRequestHelper.getInstance(application).call(NetworkApi.ApiClient.getApi().getJson(url), object : NetSubscriber<JsonObject>() {
            override fun onComplete() {
            }

            override fun onFailure(e: Throwable) {
                // Once the presenter is detached, failures are not logged either.
                if (isDetached) {
                    return
                }
                e.printStackTrace()
                LogUtils.e("TaskPresenter", "onError->$e")
            }

            override fun onNext(baseResponse: JsonObject) {
                if (isDetached) {

                }
            }
        })
    }

    fun requestCpd(ip: String) {
        // The request is recorded with Umeng and AdReportManager before the call goes out, so it
        // counts as a request even if the network call fails.
        UmengHelper.onEvent(EventType.EVENT_TYPE_SYD_CMT_IMP_REQUEST.name)
        AdReportManager.reportEvent("1", System.currentTimeMillis(), "CPD_SYD", "SYD_CMT_IMP_REQUEST", EventType.EVENT_TYPE_SYD_CMT_IMP_REQUEST.value)
        val api = NetworkApi.ApiClient.getApi()
        val url = CpdRequestHelper.buildDetailUrl()
        val body = CpdRequestHelper.buildRequestBody(ip)
        ApiRequestHelper.getInstance(application).call(api.postJson(url, body), object : NetSubscriber<JsonObject>() {
            override fun onComplete() {
            }

            override fun onFailure(e: Throwable) {
                if (isDetached) return
                // A network failure shows the failed state but records no fail event, unlike the
                // two failure paths in onNext.
                view.showCpdFailed()
            }

            override fun onNext(jsonObject: JsonObject?) {
                if (isDetached) return
                // The JSON is turned back into a string and parsed by Gson. Only code 0 can lead
                // to showCpdData.
                val cpdModelBean = Gson().fromJson(jsonObject.toString(), CpdModelBean::class.java)
                if (cpdModelBean.code == 0) {
                    val content = cpdModelBean.data
                    if (content != null) {
                        view.showCpdData(content)
                    } else {
                        // A code of 0 with null data counts as a failure. Only this path also
                        // releases EventManager; the non-zero code branch does not.
                        view.showCpdFailed()
                        EventManager.getInstance().release()
                        UmengHelper.onEvent(EventType.EVENT_TYPE_SYD_CMT_IMP_FAIL.name)
                        AdReportManager.reportEvent("1", System.currentTimeMillis(), "CPD_SYD", "SYD_CMT_IMP_FAIL", EventType.EVENT_TYPE_SYD_CMT_IMP_FAIL.value)
                    }
                } else {
                    view.showCpdFailed()
                    UmengHelper.onEvent(EventType.EVENT_TYPE_SYD_CMT_IMP_FAIL.name)
                    AdReportManager.reportEvent("1", System.currentTimeMillis(), "CPD_SYD", "SYD_CMT_IMP_FAIL", EventType.EVENT_TYPE_SYD_CMT_IMP_FAIL.value)
                }
            }
        })
    }

    fun loadCpdInfo() {
        // isAndroid10 is true when DeviceInfo returns a null or empty device ID.
        val params = hashMapOf<String, Any>("isAndroid10" to TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceId()))
        // The indicator is hidden in both onFailure and onNext, but stays up if the presenter is
        // detached before the reply arrives.
        view.showLoading("加载中...")
        ApiRequestHelper.getInstance(application).call(loanService.getCpdInfo(params), object : NetSubscriber<BaseResponse<CpdBean>>() {
            override fun onComplete() {

            }

            override fun onFailure(e: Throwable) {
                if (isDetached) {
                    return
                }
                view.hideLoading()
            }

            override fun onNext(baseResponse: BaseResponse<CpdBean>) {
                if (isDetached) {
                    return
                }
                view.hideLoading()
                val code = baseResponse.status
                val data = baseResponse.data
                // Any other status, or null data, shows nothing more.
                if (code == 200 && data != null) {
                    view.showCpdInfo(baseResponse.data)
                }
            }
        })
    }
}
