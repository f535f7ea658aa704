/*
 * Fetches the user's task and cash-withdrawal summary and binds a WeChat identifier to the
 * profile, reporting results to the attached AccountView. Each request goes through
 * ApiRequestHelper with an ErrorHandleSubscriber. Every callback first checks isDetached, so
 * nothing touches the view after it has gone. A response counts as success only when its status is
 * 200. Any other status shows the response message as a toast, and request errors show the
 * exception message.
 */
package cc.task

import com.seltalia.library.net.neterror.ErrorHandleSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.DrawcashBean
import com.seltalia.money.a.mvp.model.UserBean

class AccountPresenter : BasePresenter<AccountView>() {
    fun loadDrawcash() {
        // The loading indicator shown here is cleared in onFinish or onFailure.
        view.showLoading("加载中...")
        ApiRequestHelper.getInstance(application)
                .call(loanService.getUserTaskMsg(),
                        object : ErrorHandleSubscriber<BaseResponse<DrawcashBean?>>() {
                            override fun onFinish() {
                                if (isDetached) {
                                    return
                                }
                                view.hideLoading()
                            }

                            override fun onFailure(e: Throwable) {
                                if (isDetached) {
                                    return
                                }
                                view.hideLoading()
                                view.showToast(e.message)
                            }

                            override fun onNext(baseResponse: BaseResponse<DrawcashBean?>) {
                                if (isDetached) {
                                    return
                                }
                                val status = baseResponse.status
                                val message = baseResponse.message
                                // Any status other than 200, even another 2xx value such as 201,
                                // is treated as a failure, and only its message is shown.
                                if (status != 200) {
                                    view.showToast(message)
                                } else {
                                    val taskBean = baseResponse.data
                                    // A 200 response must carry data; the non-null assertion
                                    // throws if it is null.
                                    view.getUserTaskMsgSuc(taskBean!!)
                                }
                            }
                        })
    }

    /**
     * bind openid
     */
    fun bindOpenId(openId: String, wxInfo: String) {
        // The request names the field to edit with type and carries the new content in value; the
        // wxInfo argument is what gets sent.
        val params: MutableMap<String, Any> = HashMap()
        params["type"] = "OPENID"
        params["value"] = wxInfo
        ApiRequestHelper.getInstance(application)
                .call(loanService.editUserMsg(params), object : ErrorHandleSubscriber<BaseResponse<UserBean?>>() {
                    override fun onFinish() {
                        if (isDetached) {
                            return
                        }
                        view.hideLoading()
                    }

                    override fun onFailure(e: Throwable) {
                        if (isDetached) {
                            return
                        }
                        view.hideLoading()
                        view.showToast(e.message)
                    }

                    override fun onNext(baseResponse: BaseResponse<UserBean?>) {
                        if (isDetached) {
                            return
                        }
                        val status = baseResponse.status
                        val message = baseResponse.message
                        if (status != 200) {
                            view.showToast(message)
                        } else {
                            val bean = baseResponse.data
                            // A success with a null user saves nothing, and the view gets no
                            // success callback.
                            if (bean != null) {
                                // The returned user replaces the locally stored one before the
                                // view is told, so the view can read the updated user.
                                UserManager.getInstance().saveUser(bean)
                                view.editUserMsgSuc()
                            }
                        }
                    }
                })
    }
}
