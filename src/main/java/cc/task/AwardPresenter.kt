/*
 * Sends one receiveAward request with the carrier type, coin count and extra id as a parameter
 * map, and shows the view's loading dialog until onFinish. Each callback returns early once the
 * view has detached. A 200 status with data reaches showAward. Any other answer shows the server
 * message as a toast, and a failed request shows its error.
 */
package cc.task

import com.seltalia.library.net.neterror.ErrorHandleSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.app.manager.ApiRequestHelper

/** Credits the reward of a carrier to the user's coins. */
class AwardPresenter : BasePresenter<AwardView>() {
    fun receiveAward(carrierType: String, coin: Int, extraId: String) {
        val params = HashMap<String, Any?>()
        params["carrierType"] = carrierType
        params["coin"] = coin
        params["extraId"] = extraId
        view.showLoading("加载中...")
        ApiRequestHelper.getInstance(application)
            .call(loanService.receiveAward(params), object : ErrorHandleSubscriber<BaseResponse<AwardBean>>() {
                override fun onFinish() {
                    if (isDetached) return
                    view.hideLoading()
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showToast(e.message)
                }

                override fun onNext(response: BaseResponse<AwardBean>) {
                    if (isDetached) return
                    val award = response.data
                    // A 200 answer without data also falls through to the toast.
                    if (response.status == 200 && award != null) view.showAward(award) else view.showToast(response.message)
                }
            })
    }
}
