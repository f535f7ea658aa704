/*
 * Drives the tasks tab: it loads the personal info and hot messages, refreshes welfare, and posts
 * carrier values and download keys, handing each answer to a TasksView. Every request runs through
 * ApiRequestHelper with a NetSubscriber whose callbacks return first when the presenter is
 * detached, so no view call follows a detach. Requests chain: a 200 personal info can start
 * download checks that end in reportKeys, and a 200 submitCarrierValue can call loadMyInfo again.
 * Only loadMyInfo shows the loading indicator; the others only hide it.
 */
package cc.task

import android.text.TextUtils
import com.seltalia.library.net.neterror.NetSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.HotMsgBean
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.StationDrainageBean
import com.seltalia.money.app.utils.DownloadUtils
import com.seltalia.money.app.utils.KeysCallback

class TasksPresenter:BasePresenter<TasksView>() {

    /**
     * 获取个人信息
     */
    fun loadMyInfo() {
        // The indicator is hidden by onFailure, by the 401 and other branches of onNext, and again
        // by onComplete, so several hides can follow this one show.
        view.showLoading("")
        // Same flag as in TaskPresenter: true only when the device id is empty.
        val params = hashMapOf<String, Any>("isAndroid10" to TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceId()))
        ApiRequestHelper.getInstance(application).call(loanService.getMyInfo(params), object : NetSubscriber<BaseResponse<MyInfo>>() {
            override fun onComplete() {
                // Each callback returns early once detached, so a late answer never reaches the
                // view.
                if (isDetached) {
                    return
                }
                view.hideLoading()
            }

            override fun onFailure(e: Throwable?) {
                if (isDetached) {
                    return
                }
                view.hideLoading()
                view.showToast(e!!.message)
                view.showError()
            }

            // onNext runs before onComplete, so the branches below act first and onComplete's hide
            // comes last.
            override fun onNext(baseResponse: BaseResponse<MyInfo>) {
                if (isDetached) {
                    return
                }
                val message = baseResponse.message
                // 200 shows the info. 401 shows the error without a toast. Any other status shows
                // the error plus the server message.
                when (baseResponse.status) {
                    200 -> {
                        // Every item whose task id is TO_DOWNLOADS starts its own asynchronous
                        // download check. The keys it finds are sent through reportKeys.
                        baseResponse.data?.autoList?.forEach {
                            // A null data or autoList skips the loop. Only items whose task id
                            // equals TO_DOWNLOADS exactly start a check, and a null otherConfig
                            // passes a null list.
                            if ("TO_DOWNLOADS" == it.baseConfig.taskId) {
                                DownloadUtils.checkDownloads(it.otherConfig?.list, object : KeysCallback {
                                    // Each matching item calls back on its own, so two
                                    // TO_DOWNLOADS items give two reportKeys calls and two hides.
                                    override fun onSuccess(list: List<String>) {
                                        if (isDetached) {
                                            return
                                        }
                                        reportKeys(list)
                                        // This hide can arrive after onComplete's, since the check
                                        // answers asynchronously.
                                        view.hideLoading()
                                    }
                                    override fun onError() {
                                        if (isDetached) {
                                            return
                                        }
                                        view.hideLoading()
                                    }
                                })

                            }
                        }
                        // This runs right away and does not wait for the download checks above to
                        // call back.
                        view.showMyInfo(baseResponse.data)
                    }
                    401 -> {
                        view.showError()
                        view.hideLoading()
                    }
                    else -> {
                        view.showError()
                        view.showToast(message)
                        view.hideLoading()
                    }
                }
            }
        })
    }

    /**
     * Never shows the loading indicator, yet hides it on completion or failure, so a loading shown
     * by another request can end here.
     */
    fun loadHotMessages() {
        ApiRequestHelper.getInstance(application).call(loanService.getHotMsg(), object : NetSubscriber<BaseResponse<HotMsgBean>>() {
            override fun onComplete() {
                if (isDetached) {
                    return
                }
                view.hideLoading()
            }

            override fun onFailure(e: Throwable?) {
                if (isDetached) {
                    return
                }
                view.hideLoading()
                // e is nullable here, so the toast may get null as its message.
                view.showToast(e?.message)
            }

            override fun onNext(baseResponse: BaseResponse<HotMsgBean>) {
                if (isDetached) {
                    return
                }
                val message = baseResponse.message
                // 401 and every other non-200 status behave the same way: they only toast the
                // server message.
                when (baseResponse.status) {
                    200 -> {
                        // data may be null; showHotMsg accepts a nullable bean.
                        view.showHotMsg(baseResponse.data)
                    }

                    401 -> {
                        view.showToast(message)
                    }
                    else -> {
                        view.showToast(message)
                    }
                }
            }
        })
    }

    /**
     * Takes no parameters and reads only status and message from the answer; the body's data is
     * ignored.
     */
    fun refreshWelfare() {
        ApiRequestHelper.getInstance(application).call(loanService.refreshWelfare(), object : NetSubscriber<BaseResponse<Any>>() {
            override fun onComplete() {
                if (isDetached) {
                    return
                }
                view.hideLoading()
            }

            override fun onFailure(e: Throwable?) {
                if (isDetached) {
                    return
                }
                view.hideLoading()
                view.showToast(e?.message)
            }

            override fun onNext(baseResponse: BaseResponse<Any>) {
                if (isDetached) {
                    return
                }
                val code = baseResponse.status
                val message = baseResponse.message
                // Both outcomes show the empty state. A non-200 status also toasts the message.
                if (code == 200) {
                    view.showEmptyState()
                } else {
                    //刷新任务列表失败
                    view.showEmptyState()
                    view.showToast(message)
                }
            }
        })
    }

    /**
     * The value is always 6, and key is sent only when non-empty. The view receives the drainage
     * bean only after a 200 response.
     */
    fun reportDrainage(carrierType: String, key: String, drainage: StationDrainageBean?) {
        val map = HashMap<String, Any>()
        map["carrierType"] = carrierType
        map["value"] = 6
        // Example: carrierType "A" with key "" sends {carrierType=A, value=6}; key "k" adds key=k
        // as a third entry.
        if (!TextUtils.isEmpty(key)) {
            map["key"] = key
        }
        // onComplete and onFailure make no view call, so a failed report changes nothing on
        // screen.
        ApiRequestHelper.getInstance(application).call(loanService.saveCarrierValue(map), object : NetSubscriber<BaseResponse<Any>>() {
            override fun onComplete() {
                if (isDetached) {

                }
            }

            override fun onFailure(e: Throwable) {
                if (isDetached) {

                }
            }

            override fun onNext(baseResponse: BaseResponse<Any>) {
                if (isDetached) {
                    return
                }
                val code = baseResponse.status
                if (code == 200) {
                    // drainage is handed back as given, so the view may receive null.
                    view.showStationDrainage(drainage)
                }
            }
        })
    }

    /**
     * Called from loadMyInfo's download checks with the keys they found; no loading indicator is
     * involved.
     */
    fun reportKeys(list: List<String>) {
        val map = HashMap<String, Any>()
        // The whole list is sent as one JSON string under "keys". An empty list still produces an
        // entry.
        val data = JsonUtil.toJson(list)
        // Example: keys a and b go as the single entry keys=["a","b"].
        map["keys"] = data
        if (map.size == 0)
            return
        // The only view call here is a failure toast; an answer of any status is silent.
        ApiRequestHelper.getInstance(application).call(loanService.reportKeys(map), object : NetSubscriber<BaseResponse<Any>>() {
            override fun onComplete() {
                if (isDetached) {

                }
            }

            override fun onFailure(e: Throwable?) {
                if (isDetached) {
                    return
                }
                view.showToast(e?.message)
            }

            override fun onNext(baseResponse: BaseResponse<Any>) {
                if (isDetached) {
                    return
                }
            }
        })
    }

    /**
     * Key is included only when non-empty. After a 200 response, every value except "3" reloads
     * the personal info.
     */
    fun submitCarrierValue(carrierType: String, value: String, key: String) {
        val map = HashMap<String, Any>()
        map["carrierType"] = carrierType
        // value goes as a String here, while reportDrainage puts the Int 6 under the same key.
        map["value"] = value
        if (!TextUtils.isEmpty(key)) {
            map["key"] = key
        }
        ApiRequestHelper.getInstance(application).call(loanService.saveCarrierValue(map), object : NetSubscriber<BaseResponse<Any>>() {
            override fun onComplete() {
                if (isDetached) {

                }
            }

            override fun onFailure(e: Throwable) {
                if (isDetached) {

                }
            }

            override fun onNext(baseResponse: BaseResponse<Any>) {
                // The check comes before reading status, so a detached presenter neither inspects
                // the answer nor reloads.
                if (isDetached) {
                    return
                }
                val code = baseResponse.status
                if (code == 200) {
                    // Example: value "3" with status 200 stops here; value "1" with 200 reloads
                    // the personal info, which shows loading again; any other status does nothing.
                    if (!TextUtils.equals(value, "3")) {
                        loadMyInfo()
                    }
                }
            }
        })
    }

}
