/*
 * Three callbacks take nullable beans, so an answer without data can reach them; showEmptyState
 * and showError carry nothing.
 */
package cc.task

import com.seltalia.money.a.mvp.model.HotMsgBean
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.StationDrainageBean

/**
 * Callbacks for the tasks tab, on top of those in BaseView.
 */
interface TasksView : BaseView {
    fun showMyInfo(myInfo: MyInfo?)
    fun showHotMsg(hotText: HotMsgBean?)
    fun showStationDrainage(bean: StationDrainageBean?)
    fun showEmptyState() //当前无任务
    fun showError()
}
