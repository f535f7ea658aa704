/*
 * Loads the invite page's two independent pieces of data and claims the friends' accumulated
 * contribution. requestData always answers with exactly one of onContribution or onEmpty.
 * requestInviteInfo passes on only 200 answers and ignores failures. receiveContribution calls
 * requestData again after any server answer, so the page shows the amount left after the claim.
 */
package cc.task

import com.seltalia.library.net.neterror.BaseSubscriber
import com.seltalia.library.net.neterror.Throwable
import com.seltalia.money.a.mvp.model.AwardBean
import com.seltalia.money.a.mvp.model.BaseResponse
import com.seltalia.money.a.mvp.model.CashoutChallengeBean
import com.seltalia.money.a.mvp.model.ContributionBean
import com.seltalia.money.app.manager.ApiRequestHelper

/** 邀请好友: what the invited friends earned for the user, the valid-invite count, and the claim. */
class InvitePresenter : BasePresenter<InviteView>() {
    fun requestData() {
        ApiRequestHelper.getInstance(application).call(loanService.getContribution(),
            object : BaseSubscriber<BaseResponse<ContributionBean>>() {
                override fun onNext(response: BaseResponse<ContributionBean>) {
                    if (isDetached) return
                    // A 200 answer without data is shown as empty, the same as a failure.
                    if (response.status == 200 && response.data != null) view.onContribution(response.data) else view.onEmpty()
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    view.onEmpty()
                }
            })
    }

    fun requestInviteInfo() {
        ApiRequestHelper.getInstance(application).call(loanService.getInviteInfo(),
            object : BaseSubscriber<BaseResponse<CashoutChallengeBean>>() {
                override fun onNext(response: BaseResponse<CashoutChallengeBean>) {
                    if (isDetached) return
                    // Only a 200 answer reaches the view; other statuses and failures leave it
                    // unchanged.
                    if (response.status == 200) view.onCashoutChallenge(response.data)
                }

                override fun onFailure(e: Throwable) {
                }
            })
    }

    /** The claim's answer is shown as a toast, and the contribution is asked for again. */
    fun receiveContribution() {
        ApiRequestHelper.getInstance(application).call(loanService.receiveContribution(),
            object : BaseSubscriber<BaseResponse<AwardBean>>() {
                override fun onNext(response: BaseResponse<AwardBean>) {
                    if (isDetached) return
                    // On success the toast quotes the awarded coins, so a claim worth 50 reads
                    // 领取成功：50金币; any other status shows the server's message.
                    view.showToast(if (response.status == 200) "领取成功：${response.data.coin}金币" else response.message)
                    // Reloaded even when the claim was refused, so the shown contribution follows
                    // the server's answer either way.
                    requestData()
                }

                override fun onFailure(e: Throwable) {
                    if (isDetached) return
                    // On failure only the error text is shown; the contribution is not reloaded.
                    view.showToast(e.message)
                }
            })
    }
}
