/*
 * Fetches user, configuration, task, banner and device data through ApiRequestHelper and hands the
 * results to the attached MyView. Each request method builds its parameter map and passes the
 * loanService call with an anonymous BaseSubscriber. Every callback that touches the view first
 * returns early when isDetached() is true. The methods that read the status treat 200 as success.
 * loadUserProfile chains into uploadDeviceInfo after saving a returned user, and that upload in
 * turn asks the view to refresh tasks, so one profile load can drive three steps.
 */
package cc.task

import android.text.TextUtils
import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.app.manager.DeviceIdManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.BannerBean
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.MyCpdBean
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.UserBean
import com.seltalia.money.a.mvp.model.UserTaskMsgBean
import com.seltalia.money.app.utils.DeviceUuidFactory

open class UserInfoPresenter: BasePresenter<MyView>() {
    fun loadMyInfo() {
        val params = HashMap<String, Any>()
        // TextUtils.isEmpty is true for a null or empty IMEI, so the flag is true exactly when no
        // IMEI could be read.
        params["isAndroid10"] = TextUtils.isEmpty(DeviceInfo.getInstance().getImei())
        ApiRequestHelper.getInstance(application)
            .call(loanService.getMyInfo(params), object : BaseSubscriber<BaseResponse<MyInfo>>() {
                override fun onFinish() {
                    // Callbacks can run after the view has detached, and returning here keeps the
                    // lines below from using view once isDetached() reports true.
                    if (isDetached()) {
                        return
                    }
                    view.hideLoading()
                }

                override fun onFailure(e: Throwable?) {
                    if (isDetached()) {
                        return
                    }
                    view.hideLoading()
                    view.showToast(e!!.message)
                    // A failed request reports null info, the same outcome as a status other than
                    // 200 or 401.
                    view.onUserInfoLoaded(null)
                }

                override fun onNext(result: BaseResponse<MyInfo>) {
                    if (isDetached()) {
                        return
                    }
                    val code = result.status
                    val msg: String = result.message
                    when (code) {
                        200 -> {
                            // result.data is passed as is, so a 200 response without data also
                            // reaches onUserInfoLoaded as null.
                            view.onUserInfoLoaded(result.data)
                        }
                        // A 401 (the session is gone) logs the tab out without a toast. Every other
                        // non-200 status also shows the server message.
                        401 -> {
                            view.onUserLoggedOut()
                        }
                        else -> {
                            view.onUserInfoLoaded(null)
                            view.showToast(msg)
                        }
                    }
                }
            })
    }
    fun loadMyCpd() {
        val params = HashMap<String, Any>()
        params["isAndroid10"] = TextUtils.isEmpty(DeviceInfo.getInstance().getImei())
        ApiRequestHelper.getInstance(application)
            .call(loanService.getMyCpd(params), object : BaseSubscriber<BaseResponse<MyCpdBean>>() {
                override fun onFinish() {
                    if (isDetached()) {
                        return
                    }
                    view.hideLoading()
                }

                override fun onFailure(e: Throwable?) {
                    if (isDetached()) {
                        return
                    }
                    view.hideLoading()
                    view.showToast(e!!.message)
                    // A failure and any non-200 status both end in onTaskCleared plus a toast, so
                    // the view sees the same result either way.
                    view.onTaskCleared()
                }

                override fun onNext(result: BaseResponse<MyCpdBean>) {
                    if (isDetached()) {
                        return
                    }
                    val code = result.status
                    val msg: String = result.message
                    when (code) {
                        200 -> {
                            view.onCpdConfigLoaded(result.data)
                        }
                        else -> {
                            view.onTaskCleared()
                            view.showToast(msg)
                        }
                    }
                }
            })
    }

    fun loadTaskMessage() {
        ApiRequestHelper.getInstance(application)
            .call(loanService.getUserTaskMsg(), object : BaseSubscriber<BaseResponse<UserTaskMsgBean>>() {
                override fun onFinish() {
                    if (isDetached()) {
                        return
                    }
                    view.hideLoading()
                }

                // This call shows no toast: a failure only hides loading, and a status other than
                // 200 is dropped without notifying the view.
                override fun onFailure(e: Throwable) {
                    if (isDetached()) {
                        return
                    }
                    view.hideLoading()
                }

                override fun onNext(result: BaseResponse<UserTaskMsgBean>) {
                    if (isDetached()) {
                        return
                    }
                    val code = result.status
                    if (code == 200) {
                        view.onUserTaskLoaded(result.data)

                    }
                }
            })
    }


    fun loadBanner() {
        val params = HashMap<String, Any>()
        params["os"] = "android"
        params["isShowYwhzGame"] = true
        ApiRequestHelper.getInstance(application)
            .call(loanService.getBanner(params), object : BaseSubscriber<BaseResponse<BannerBean>>() {
                // The banner subscriber never touches loading state, and its onFinish and
                // onFailure only run the detach check.
                override fun onFinish() {
                    if (isDetached()) {
                        return
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached()) {
                        return
                    }
                }

                override fun onNext(result: BaseResponse<BannerBean>) {
                    if (isDetached()) {
                        return
                    }
                    // The status is not checked: any response carrying non-null data reaches
                    // onBannerLoaded, and null data is skipped.
                    val bannerBean = result.data
                    bannerBean?.let {
                        view.onBannerLoaded(it)
                    }
                }
            })
    }


    /**
     * 上传设备信息
     */
    fun uploadDeviceInfo() {
        val params = HashMap<String, Any>()
        val device = DeviceInfo.getInstance()
        val mac = device.getMac()
        // The MAC goes out twice, once as read and once with colons stripped, so AA:BB:CC:DD:EE:FF
        // is also sent as AABBCCDDEEFF.
        params["mac"] = mac.replace(":", "")
        params["mac1"] = mac
        params["androidid"] = device.getAndroidId(null)
        params["imei"] = device.getImei()
        // oaid is added only when non-empty, while the other keys are always put, whatever their
        // values.
        if (!TextUtils.isEmpty(WenshuApplication.OAID)){
            params["oaid"] = WenshuApplication.OAID
        }
        // Unlike loadBanner, which always sends android, this os value becomes android-HarmonyOS
        // on HarmonyOS devices.
        params["os"] = if (device.isHarmonyOs) "android-HarmonyOS" else "android"
        params["model"] = device.getModel()
        val uuid = DeviceUuidFactory().getDeviceUuid()
        params["uuid"] = uuid
        params["osversion"] = device.getOsVersion()
        params["appversion"] = device.getAppVersion()
        val shumeiId = DeviceIdManager.getInstance().getDeviceId()
        params["shumeiId"] = shumeiId

        ApiRequestHelper.getInstance(application)
            .call(loanService.uploadDeviceInfo(params), object : BaseSubscriber<BaseResponse<Any>>() {
                override fun onFinish() {
                    if (isDetached()) {
                        return
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached()) {
                        return
                    }
                }

                override fun onNext(result: BaseResponse<Any>) {
                    if (isDetached()) {
                        return
                    }
                    val code = result.status
                    // onRefreshTasks fires only on status 200. Other statuses and failures
                    // are silent.
                    if (code == 200) {
                        view.onRefreshTasks()
                    }
                }
            })
    }

    /**
     * 获取用户信息
     */
    fun loadUserProfile() {
        // Sends the device ID, plus the device UUID as a string under the key device, whereas
        // uploadDeviceInfo sends the UUID value under uuid.
        val params = HashMap<String, Any>()

        val shumeiId = DeviceIdManager.getInstance().getDeviceId()
        params["shumeiId"] = shumeiId
        val device = DeviceUuidFactory().getDeviceUuid().toString()
        params["device"] = device

        ApiRequestHelper.getInstance(application)
            .call(loanService.getUserInfo(params), object : BaseSubscriber<BaseResponse<UserBean>>() {
                // Unlike the other requests, this subscriber does nothing on finish or failure: it
                // calls no hideLoading and shows no toast.
                override fun onFinish() {
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onNext(result: BaseResponse<UserBean>) {
                    if (isDetached()) {
                        return
                    }
                    val code = result.status
                    val msg = result.message
                    val user = result.data
                    // Any non-200 status shows the server message, and a 200 response with null
                    // data does nothing.
                    if (code != 200) {
                        view.showToast(msg)
                    } else {
                        if (user != null) {
                            // The user is saved before the upload call, and only a 200 response
                            // with a user triggers uploadDeviceInfo, whose own 200 then reaches
                            // onRefreshTasks.
                            UserManager.getInstance().saveUser(user)
                            uploadDeviceInfo()
                        }
                    }
                }
            })
    }
}
