package com.seltalia.money.a.ui.activitys

import cc.task.AwardPresenter
import cc.task.NoArgFunction

/**
 * Stateless singleton. Each invoke builds a new AwardPresenter, so none is shared.
 */
internal object AwardPresenterFactory: NoArgFunction<AwardPresenter> {
    override fun invoke()= AwardPresenter()

}
