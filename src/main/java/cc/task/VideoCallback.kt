/*
 * Both message callbacks take non-null beans, so an absent message cannot reach them;
 * showRedboxPlaceholder stands in for a missing task message.
 */
package cc.task

import com.seltalia.money.a.mvp.model.MainVideoMsgBean
import com.seltalia.money.a.mvp.model.UserTaskMsgBean

/** HomePresenter's answers to the video tab. */
interface VideoCallback : BaseView {
    fun onUserTaskMsg(userTaskMsgBean: UserTaskMsgBean)

    fun onMainVideoMsg(mainVideoMsgBean: MainVideoMsgBean)

    /** No task message could be had: the red box shows no countdown. */
    fun showRedboxPlaceholder()
}
