/*
 * Runs the startup account chain. userLogin() posts the device ids, and on a status-200 reply with
 * a user it stores the user, initializes MyCLDRManager, then fires saveTerminalInfo() and
 * installApp(). Those two requests run without waiting for each other, and only a status-200 reply
 * to saveTerminalInfo() registers the consumer id with PushManager. Failures at any step are only
 * logged, so a failed login ends the chain with nothing retried.
 */
package cc.task

import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.UserBean
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.app.manager.DeviceIdManager
import com.seltalia.money.app.manager.EmulatorChecker
import com.seltalia.money.app.manager.MyCLDRManager
import com.seltalia.money.app.manager.PushManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.app.utils.AccessibilityUtils
import com.seltalia.money.app.utils.DeviceUuidFactory
import com.seltalia.money.app.utils.LogUtils
import java.util.HashMap

class SplashPresenter : BackgroundPresenter() {
    /**
     * 3、app安装信息
     */
    private fun installApp() {
        // Sends no parameters, and InstallAppCallback only logs the reply.
        LogUtils.log(TAG, "3---installApp 请求-1")
        ApiRequestHelper.getInstance(application)
            .call(loanService.installApp(), InstallAppCallback())
    }

    /**
     * 2、上传设备信息（包括自定义设备id)
     */
    private fun saveTerminalInfo(childId: Long) {
        // Builds one flat map of device facts and sends it. childId is not part of the request; it
        // is only passed on to SaveTerminalCallback for the push registration.
        LogUtils.log(TAG, "2---saveTerminalInfo 请求-1")
        val deviceUtils = DeviceInfo.getInstance()
        val map: MutableMap<String, Any?> = HashMap()
        val mac = deviceUtils.getMac()
        // The mac is sent twice, once with the colons removed and once as returned.
        map["mac"] = mac.replace(":", "")
        map["mac1"] = mac
        map["androidid"] = deviceUtils.getAndroidId(null)
        map["imei"] = deviceUtils.getImei()
        map["os"] = "android"
        map["model"] = deviceUtils.getModel()
        map["uuid"] = DeviceUuidFactory().deviceUuid
        map["osversion"] = deviceUtils.getOsVersion()
        map["appversion"] = deviceUtils.getAppVersion()
        val shumeiDeviceId = DeviceIdManager.getInstance().getDeviceId()
        map["shumeiId"] = shumeiDeviceId
        // applist is always sent empty.
        map["applist"] = ""
        map["ischarge"] = deviceUtils.isCharging()
        map["isusbdebug"] = deviceUtils.isUsbDebug()
        map["iswifi"] = deviceUtils.isWifi()
        map["isroot"] = deviceUtils.isRoot()
        map["isvpn"] = deviceUtils.isVpn()
        // Total and available memory are joined into one string with a plus sign between them.
        map["memory"] = deviceUtils.getTotalMemory() + "+" + deviceUtils.getAvailableMemory()
        map["operator"] = deviceUtils.getOperator()
        map["oaid"] = WenshuApplication.OAID
        map["isSimulator"] = EmulatorChecker.isEmulator()
        map["isAccessibility"] = AccessibilityUtils.isAccessibilityEnabled()
        ApiRequestHelper.getInstance(application)
            .call(loanService.saveTerminalInfo(map), SaveTerminalCallback(childId))
    }

    /**
     * 1、user/login
     */
    fun userLogin() {
        // The same device id that saveTerminalInfo() sends as shumeiId goes here, plus the device
        // uuid as a string.
        LogUtils.log(TAG, "1---userLogin 请求-1")
        val params: MutableMap<String, Any> = HashMap()
        val shumeiDeviceId = DeviceIdManager.getInstance().getDeviceId()
        params["shumeiId"] = shumeiDeviceId
        params["device"] = DeviceUuidFactory().deviceUuid.toString()
        ApiRequestHelper.getInstance(application).call(loanService.userLogin(params),
            object : BaseSubscriber<BaseResponse<UserBean>>() {
                override fun onFailure(e: Throwable) {
                    LogUtils.log(TAG, "1---userLogin onError-2")
                }
                override fun onNext(baseResponse: BaseResponse<UserBean>) {
                    LogUtils.log(TAG, "1---userLogin 返回onNext 200-2")
                    val status = baseResponse.getStatus()
                    val userBean = baseResponse.getData()
                    // Any other status or a missing data body ends the chain with only the log
                    // above. Steps 2 and 3 run only after the user is saved.
                    if (status == 200 && userBean != null) {
                        UserManager.getInstance().saveUser(userBean)
                        // The quiz SDK, set up at the start before any user was stored, gets this one.
                        MyCLDRManager.init(application)
                        val consumer = userBean.getConsumer()
                        // The consumer's pk_id becomes childId, which reaches PushManager only
                        // after the device upload succeeds.
                        val childId = consumer.getPk_id()
                        //2、
                        saveTerminalInfo(childId)
                        //3、
                        installApp()
                    }
                }
                override fun onFinish() {}
            }
        )
    }

    /**
     * Registers the device for push under childId only on status 200. Other statuses do nothing,
     * and failures are only logged.
     */
    class SaveTerminalCallback(private val childId: Long) : BaseSubscriber<BaseResponse<Any>>() {
        override fun onNext(baseResponse: BaseResponse<Any>) {
            val status = baseResponse.getStatus()
            if (status == 200) {
                LogUtils.log(TAG, "2---saveTerminalInfo 返回onNext 200-2")
                PushManager.getInstance().reportDevice(childId.toString())
            }
        }
        override fun onFailure(e: Throwable) {
            LogUtils.log(TAG, "2---saveTerminalInfo onError-2")
        }
        override fun onFinish() {}
    }

    /**
     * The result is only logged, whatever the status.
     */
    class InstallAppCallback : BaseSubscriber<BaseResponse<Any>>() {
        override fun onNext(baseResponse: BaseResponse<Any>) {
            LogUtils.log(TAG, "3---installApp 返回onNext -2")
        }
        override fun onFailure(e: Throwable) {
            LogUtils.log(TAG, "3---installApp onError-2")
        }
        override fun onFinish() {}
    }

    companion object {
        private const val TAG = "SplashPresenter"
    }
}
