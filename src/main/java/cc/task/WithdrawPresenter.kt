/*
 * Two requests for the withdraw page: loadData binds the page data through dataSubscriber, and
 * requestWithdraw posts one unitId and reports the outcome through onWithdrawResult.
 */
package cc.task

import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.WithdrawBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 提现页面: the page's data (balance, rule text, amounts) and the withdrawal of one amount. */
class WithdrawPresenter : BasePresenter<WithdrawView>() {
    fun loadData() {
        ApiRequestHelper.getInstance(application).call(loanService.getWithdrawInfo(), dataSubscriber<WithdrawBean> { view.onWithdrawDataLoaded(it) })
    }

    /** The loading shown here ends in the view's onWithdrawResult. */
    fun requestWithdraw(unitId: String?) {
        LoadingManager.setLoading(true)
        val params = HashMap<String, Any?>()
        // A null unitId is put into the map as a null value.
        params["unitId"] = unitId
        ApiRequestHelper.getInstance(application).call(loanService.requestWithdraw(params),
            object : BaseSubscriber<BaseResponse<Any>>() {
                override fun onNext(response: BaseResponse<Any>) {
                    if (isDetached) return
                    // Only status 200 counts as success; any other status hands the server message
                    // to the view as the reason.
                    view.onWithdrawResult(response.status == 200, response.message)
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    // The error arrives already passed through NetErrorHandler.wrap, so its
                    // message is the readable text that wrap gave it.
                    view.onWithdrawResult(false, e.message)
                }
            })
    }
}
