/*
 * A long-click listener that returns true, consuming the event and doing nothing else.
 */
package com.seltalia.money.a.ui.activitys

import android.view.View

internal object LongClickConsumer :View.OnLongClickListener{
    override fun onLongClick(v: View?): Boolean = true
}
