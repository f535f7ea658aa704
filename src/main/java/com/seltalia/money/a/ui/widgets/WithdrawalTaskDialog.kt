/*
 * Shows the withdrawal task layout as a centered, full-width dialog that cannot be cancelled,
 * dismissed by touching outside, or closed with the back key. The init block sets the content view
 * first, then edits and reapplies the window attributes.
 */
package com.seltalia.money.a.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import com.seltalia.money.a.R

/**
 * 描述　: 提现任务弹窗
 */

class WithdrawalTaskDialog(context: Context, private val listener: DialogListener) :
    Dialog(context, R.style.dialog) {

    private val lp: WindowManager.LayoutParams

    init {
        setContentView(R.layout.dialog_withdrawaltask)

        lp = window!!.attributes.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            windowAnimations = R.style.DialogAnimBottom
        }
        // Reassigning the attributes is what makes the window apply the edited gravity, width and
        // animation.
        window!!.attributes = lp

        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Swallow the back key so the dialog cannot be dismissed with it
        setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

}
