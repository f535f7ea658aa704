/*
 * Callbacks through which InvitePresenter delivers the friends' contribution, the cash-out
 * challenge info, or the empty state.
 */
package cc.task

import com.seltalia.money.a.mvp.model.CashoutChallengeBean
import com.seltalia.money.a.mvp.model.ContributionBean

/** The invite page as InvitePresenter sees it. */
interface InviteView : BaseView {
    /** The friends' contribution could not be had. */
    fun onEmpty()

    fun onCashoutChallenge(result: CashoutChallengeBean)

    fun onContribution(result: ContributionBean)
}
