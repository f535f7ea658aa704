/*
 * Two success callbacks, one carrying a DrawcashBean and one carrying nothing, on top of
 * BaseView's methods.
 */
package cc.task

import com.seltalia.money.a.mvp.model.DrawcashBean

/**
 * AccountPresenter's answers.
 */
interface AccountView : BaseView {
    fun getUserTaskMsgSuc(data: DrawcashBean)
    fun editUserMsgSuc()
}
