/*
 * Adds three display callbacks to BaseView; showCpdData and showCpdInfo take non-null beans, so a
 * caller checks the data first.
 */
package cc.task

import com.seltalia.money.a.mvp.model.CpdBean
import com.seltalia.money.a.mvp.model.TzTaskBean

/** What TaskPresenter asks of its screen: a CPD offer or its failure, and the try-play settings. */
interface TaskView : BaseView {
    fun showCpdFailed()

    fun showCpdData(data: TzTaskBean)

    fun showCpdInfo(bean: CpdBean)
}
