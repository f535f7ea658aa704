/*
 * Callbacks the my tab implements; onUserInfoLoaded and onBannerLoaded accept null, so
 * implementations must handle a missing answer, while the other data callbacks declare non-null
 * parameters.
 */
package cc.task

import com.seltalia.money.a.mvp.model.BannerBean
import com.seltalia.money.a.mvp.model.MyCpdBean
import com.seltalia.money.a.mvp.model.MyInfo
import com.seltalia.money.a.mvp.model.UserTaskMsgBean

/**
 * UserInfoPresenter's answers to the my tab, on top of those in BaseView.
 */
interface MyView : BaseView {
    fun onUserInfoLoaded(info: MyInfo?)
    fun onUserLoggedOut()
    fun onCpdConfigLoaded(data: MyCpdBean)
    fun onTaskCleared()
    fun onUserTaskLoaded(data: UserTaskMsgBean)
    fun onBannerLoaded(bean: BannerBean?)
    fun onRefreshTasks()
}
