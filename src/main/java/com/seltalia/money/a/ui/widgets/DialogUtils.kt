/*
 * Builds a new newcomer dialog on every call and keeps no reference to it, so closing it is left
 * to the listener.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.seltalia.money.a.R

object DialogUtils {
    /** 新人专享: the newcomer's coins; the close and login buttons go to the listener's onClick(dialog, view). */
    fun showNewcomer(context: Context, listener: DialogListener, coin: Int) {
        val dialog = Dialog(context, R.style.dialog)
        dialog.setContentView(R.layout.dialog_newcomer)
        // For coin 50 this reads "+50金币".
        dialog.findViewById<TextView>(R.id.tv_newcomer_coin).text = "+${coin}金币"
        // Both views get the same handler; the listener tells them apart by the view's id and
        // receives the dialog to dismiss.
        listOf(R.id.iv_close, R.id.try_onClick).forEach { id ->
            dialog.findViewById<android.view.View>(id).setOnClickListener { listener.onClick(dialog, it) }
        }
        dialog.show()
    }
}
