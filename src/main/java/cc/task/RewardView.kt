/*
 * One callback that delivers the coin balance read after the latest credit.
 */
package cc.task

import com.seltalia.money.a.mvp.model.CoinMsgBean

/** RewardPresenter's answer: the user's coin balance. */
interface RewardView : BaseView {
    fun showCoinMsg(data: CoinMsgBean)
}
