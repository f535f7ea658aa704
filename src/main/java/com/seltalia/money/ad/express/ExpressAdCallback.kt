/*
 * Lets an express ad load report a rendered view, a loaded view or failure.
 */
package com.seltalia.money.ad.express

import android.widget.FrameLayout

interface ExpressAdCallback {
    fun renderSuccess(layout: FrameLayout?): Boolean

    fun loadSuccess(adView: FrameLayout?)

    fun loadFail()
}
