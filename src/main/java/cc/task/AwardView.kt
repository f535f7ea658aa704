/*
 * One success callback; loading and toasts come from BaseView.
 */
package cc.task

import com.seltalia.money.a.mvp.model.AwardBean

/** AwardPresenter's answer: the reward credited. */
interface AwardView : BaseView {
    fun showAward(award: AwardBean)
}
