/*
 * Sends the login screens' account requests and turns the answers into LoginView calls. sendCode
 * says nothing on success and only toasts errors. login and bindMobile show a loading dialog and
 * then share UserSubscriber. UserSubscriber saves the user before it runs the success callback,
 * and it hides the dialog only on failure. On success, hiding the dialog is left to the screen
 * that receives onLoginSuccess or onBindSuccess.
 */
package cc.task

import com.seltalia.library.net.neterror.ErrorHandleSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.UserBean
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.app.manager.UserManager

/**
 * Phone codes, the phone or WeChat login and the phone binding. A user the server answers is
 * stored before the screen hears of it.
 */
class LoginPresenter : BasePresenter<LoginView>() {
    fun sendCode(mobile: String) {
        val params = HashMap<String, Any?>()
        params["mobile"] = mobile
        ApiRequestHelper.getInstance(application)
            .call(loanService.sendCode(params), object : ErrorHandleSubscriber<BaseResponse<Any>>() {
                // Throwable here is the neterror library's type imported above, which shadows
                // kotlin.Throwable.
                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showToast(e.message)
                }

                override fun onNext(response: BaseResponse<Any>) {
                    if (isDetached) return
                    // A 200 answer causes no view call at all.
                    if (response.status != 200) {
                        view.showToast(response.message)
                    }
                }
            })
    }

    /** A phone login sends mobile and code; a WeChat login sends the openid and the user info. */
    fun login(mobile: String, code: String, openId: String, wxInfo: String) {
        // All four keys go into every request, whichever kind of login the caller means.
        val params = HashMap<String, Any?>()
        params["mobile"] = mobile
        params["code"] = code
        params["openid"] = openId
        params["wxInfo"] = wxInfo
        view.showLoading("加载中...")
        ApiRequestHelper.getInstance(application)
            .call(loanService.accountLogin(params), UserSubscriber { view.onLoginSuccess() })
    }

    fun bindMobile(mobile: String, code: String) {
        val params = HashMap<String, Any?>()
        params["mobile"] = mobile
        params["code"] = code
        view.showLoading("加载中...")
        ApiRequestHelper.getInstance(application)
            .call(loanService.bindMobile(params), UserSubscriber { view.onBindSuccess() })
    }

    /** Stores the answered user and calls done; any other status shows the server's message. */
    private inner class UserSubscriber(private val done: () -> Unit) :
        ErrorHandleSubscriber<BaseResponse<UserBean>>() {
        override fun onFailure(e: Throwable) {
            // Being an inner class gives it the presenter's view and isDetached; the check comes
            // before every view call because the answer may arrive after the screen detached.
            if (isDetached) return
            view.hideLoading()
            view.showToast(e.message)
        }

        override fun onNext(response: BaseResponse<UserBean>) {
            if (isDetached) return
            val user = response.data
            // A 200 answer with no user also counts as an error, so done runs only after a user
            // has been stored.
            if (response.status != 200 || user == null) {
                view.hideLoading()
                view.showToast(response.message)
            } else {
                // Saved first, so whatever done triggers already sees the new user.
                UserManager.getInstance().saveUser(user)
                done()
            }
        }
    }
}
