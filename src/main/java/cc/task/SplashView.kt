/*
 * Declares the display callbacks a splash screen supplies: hint texts, a TurnBean and a
 * UserTaskMsgBean, each of which may be null.
 */
package cc.task

import com.seltalia.money.a.mvp.model.TurnBean
import com.seltalia.money.a.mvp.model.UserTaskMsgBean
import java.util.ArrayList

interface SplashView : BaseView {
    fun showHints(hints: ArrayList<String?>?)
    fun showTurn(turnBean: TurnBean?)
    fun showTaskMsg(userTaskMsgBean: UserTaskMsgBean?)
}
