/*
 * A function object whose every invocation builds a new AwardPresenter.
 */
package com.seltalia.money.a.ui.activitys

import cc.task.AwardPresenter

internal object AwardPresenterFactory: () -> AwardPresenter {
    override fun invoke()= AwardPresenter()

}
