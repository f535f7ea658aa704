/*
 * Orders two requests so a balance read never overtakes a reward credit. loadGoldCoins caches its
 * call and stores, in credit, a signal that completes when that call answers. getCoinMsg chains
 * the balance request onto the latest credit, so it is sent only after that credit has answered,
 * whether it succeeded or not. Before any credit is made, credit emits at once, so the balance is
 * fetched immediately.
 */
package cc.task

import com.seltalia.library.net.neterror.ErrorHandleSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.CoinMsgBean
import com.seltalia.money.app.manager.ApiRequestHelper
import rx.Observable

/** The reward screen's coins: credits a piggy-bank reward and reads the balance. */
class RewardPresenter : BasePresenter<RewardView>() {
    // The credit asked for last; the balance is read after it, so it counts the coins just credited.
    private var credit: Observable<Unit> = Observable.just(Unit)

    fun loadGoldCoins(map: HashMap<String, Any?>) {
        // cache() lets this subscription and the credit chain share one request; without it, the
        // second subscription would post the reward a second time.
        val call = loanService.loadGoldCoins(map).cache()
        // Errors become Unit, so a failed credit still lets the following balance read go ahead.
        credit = call.map { Unit }.onErrorReturn { Unit }
        ApiRequestHelper.getInstance(application)
            .call(call, object : ErrorHandleSubscriber<BaseResponse<AwardBean>>() {
                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.showToast(e.message)
                }

                override fun onNext(response: BaseResponse<AwardBean>) {
                    if (isDetached) return
                    if (response.status != 200) view.showToast(response.message)
                }
            })
    }

    fun getCoinMsg() {
        ApiRequestHelper.getInstance(application)
            .call(credit.flatMap { loanService.getCoinMsg() }, object : ErrorHandleSubscriber<BaseResponse<CoinMsgBean>>() {
                // Balance errors are dropped; the view keeps the last balance it showed.
                override fun onFailure(e: Throwable) {
                }

                override fun onNext(response: BaseResponse<CoinMsgBean>) {
                    if (isDetached) return
                    val coins = response.data
                    if (response.status == 200 && coins != null) view.showCoinMsg(coins)
                }
            })
    }
}
