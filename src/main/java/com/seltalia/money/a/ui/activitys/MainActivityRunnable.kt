/*
 * Calls refreshData on whatever MainActivity the shared reference holds when it runs, and skips
 * the call if that is null.
 */
package com.seltalia.money.a.ui.activitys

import kotlin.jvm.internal.Ref

internal  class MainActivityRunnable(private val ref:Ref.ObjectRef<MainActivity>) :Runnable{
    override fun run() {
        ref.element?.refreshData()
    }
}
