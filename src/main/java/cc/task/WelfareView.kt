/*
 * All three callbacks take nullable beans, though WelfareTabPresenter passes them only non-null
 * data.
 */
package cc.task

import com.seltalia.money.a.mvp.model.AutoListBean
import com.seltalia.money.a.mvp.model.PiggyBankBean
import com.seltalia.money.a.mvp.model.WeekSignMsgBean

/**
 * View callbacks for the welfare tab: task list, weekly sign-in and piggy bank.
 */
interface WelfareView : BaseView {
    fun showAutoList(bean: AutoListBean?)//任务列表
    fun showWeekSignMsg(msg: WeekSignMsgBean?)//周签到数据
    fun showPiggyBank(bank: PiggyBankBean?)//小猪存钱罐
}
