/*
 * Runs the video tab's requests and reports their outcomes to a VideoCallback. loginAsVisitor
 * posts the device identifiers, saves the returned user, and only then moves on to getUserTaskMsg,
 * so the task message is never requested before the user is stored. Any failure or unusable answer
 * along that chain ends in showRedboxPlaceholder. getMainVideoMsg stands apart and stays silent
 * when it fails. Callbacks that touch the view first check isDetached, because an answer can
 * arrive after the screen has gone.
 */
package cc.task

import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.MainVideoMsgBean
import com.seltalia.money.a.mvp.model.UserBean
import com.seltalia.money.a.mvp.model.UserTaskMsgBean
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.app.manager.DeviceIdManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.app.utils.DeviceUuidFactory

/** The video tab's session: the visitor login, the user's task message and the video config. */
class HomePresenter : BasePresenter<VideoCallback>() {
    /** The device's login, as at start; the user it answers with is stored, then the task message loads. */
    fun loginAsVisitor() {
        // The body carries no account credentials, only the two device identifiers under the keys
        // shumeiId and device.
        val params = HashMap<String, Any?>()
        params["shumeiId"] = DeviceIdManager.getInstance().getDeviceId()
        params["device"] = DeviceUuidFactory().deviceUuid.toString()
        ApiRequestHelper.getInstance(application)
            .call(loanService.userLogin(params), object : BaseSubscriber<BaseResponse<UserBean>>() {
                // A failed login leaves the red-box area showing its placeholder instead of task
                // data.
                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showRedboxPlaceholder()
                }

                override fun onNext(response: BaseResponse<UserBean>) {
                    if (isDetached) return
                    val user = response.data
                    // Both a 200 status and a non-null user are required; a 200 answer without
                    // data is handled like an error.
                    if (response.status == 200 && user != null) {
                        UserManager.getInstance().saveUser(user)
                        // Chained here rather than run alongside the login, so the task message is
                        // asked for only after the user has been saved.
                        getUserTaskMsg()
                    } else {
                        view.showRedboxPlaceholder()
                    }
                }
            })
    }

    /**
     * Can also be called alone to refresh the task message; each answer reaches either
     * onUserTaskMsg or showRedboxPlaceholder, never both.
     */
    fun getUserTaskMsg() {
        ApiRequestHelper.getInstance(application)
            .call(loanService.getUserTaskMsg(), object : BaseSubscriber<BaseResponse<UserTaskMsgBean>>() {
                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showRedboxPlaceholder()
                }

                override fun onNext(response: BaseResponse<UserTaskMsgBean>) {
                    if (isDetached) return
                    val msg = response.data
                    if (response.status == 200 && msg != null) view.onUserTaskMsg(msg) else view.showRedboxPlaceholder()
                }
            })
    }

    fun getMainVideoMsg() {
        ApiRequestHelper.getInstance(application)
            .call(loanService.getMainVideoMsg(), object : BaseSubscriber<BaseResponse<MainVideoMsgBean>>() {
                // The video config is optional: a failure leaves the view as it was.
                override fun onFailure(e: Throwable) {}

                override fun onNext(response: BaseResponse<MainVideoMsgBean>) {
                    if (isDetached) return
                    val msg = response.data
                    // A non-200 answer or missing data is dropped, so the view keeps whatever
                    // video config it already had.
                    if (response.status == 200 && msg != null) view.onMainVideoMsg(msg)
                }
            })
    }
}
