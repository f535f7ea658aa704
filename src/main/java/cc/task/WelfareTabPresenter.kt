/*
 * Three one-line loads share the generic helper load, which pairs a service call with the view
 * method that shows its data.
 */
package cc.task

import com.seltalia.library.net.neterror.NetSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.app.manager.ApiRequestHelper
import rx.Observable

/**
 * The welfare tab's loads: the task list, the week's sign-in and the lucky bag. An answer reaches
 * the view only with status 200 and data, and only while the view is attached.
 */
class WelfareTabPresenter : BasePresenter<WelfareView>() {
    fun loadAutoList() = load(loanService.getAutoList()) { view.showAutoList(it) }

    fun loadSignInfo() = load(loanService.getWeekSignMsg()) { view.showWeekSignMsg(it) }

    fun loadPiggyBank() = load(loanService.getPiggyBank()) { view.showPiggyBank(it) }

    /**
     * T is the data type inside the response. show gets it only when it is non-null, so the view's
     * nullable parameters never see null from here.
     */
    private fun <T> load(call: Observable<BaseResponse<T>>, show: (T) -> Unit) {
        ApiRequestHelper.getInstance(application).call(call, object : NetSubscriber<BaseResponse<T>>() {
            override fun onNext(response: BaseResponse<T>) {
                val data = response.data
                if (!isDetached && response.status == 200 && data != null) show(data)
            }

            // Failures and completion make no view call, so a failed load leaves the tab as it
            // was.
            override fun onFailure(e: Throwable) {}

            override fun onComplete() {}
        })
    }
}
