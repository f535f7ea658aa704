/*
 * onWithdrawDataLoaded needs a non-null bean, while onWithdrawResult's message may be null in
 * either outcome.
 */
package cc.task

import com.seltalia.money.a.mvp.model.WithdrawBean

/** The withdraw page as WithdrawPresenter sees it. */
interface WithdrawView : BaseView {
    /** The server's answer to a withdrawal: granted, or refused with its message. */
    fun onWithdrawResult(success: Boolean, msg: String?)

    fun onWithdrawDataLoaded(bean: WithdrawBean)
}
