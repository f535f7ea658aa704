/*
 * Sends the feedback type and text as one submitFeedback request, with the view's loading dialog
 * shown until onFinish. Every callback first returns if the view has detached. A 200 status calls
 * onSubmitSuccess and any other status shows the server message as a toast. A failed request shows
 * its error as a toast.
 */
package cc.task

import com.seltalia.library.net.neterror.ErrorHandleSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.app.manager.ApiRequestHelper

class FeedbackPresenter : BasePresenter<FeedbackView>() {
    fun submitFeedback(type: String, content: String) {
        val params = HashMap<String, Any?>()
        params["type"] = type
        params["content"] = content
        view.showLoading("加载中...")
        ApiRequestHelper.getInstance(application)
            .call(loanService.submitFeedback(params), object : ErrorHandleSubscriber<BaseResponse<Any>>() {
                override fun onFinish() {
                    if (isDetached) return
                    view.hideLoading()
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showToast(e.message)
                }

                override fun onNext(response: BaseResponse<Any>) {
                    if (isDetached) return
                    // The response data is never read; only the status decides.
                    if (response.status != 200) {
                        view.showToast(response.message)
                    } else {
                        view.onSubmitSuccess()
                    }
                }
            })
    }
}
