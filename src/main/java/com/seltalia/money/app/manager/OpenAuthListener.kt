/*
 * Any click closes the dialog if it is showing. Only the right button opens the usage-access
 * settings, using the context held in the weak reference that AppTrialManager passes in.
 */
package com.seltalia.money.app.manager

import android.app.Dialog
import android.content.Context
import android.view.View
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.widgets.DialogListener
import com.seltalia.money.app.utils.LoginCheckUtils
import java.lang.ref.WeakReference

class OpenAuthListener(private val reference: WeakReference<Context>) : DialogListener() {
    override fun onClick(dialog: Dialog?, v: View?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        if (v != null && v.id == R.id.dialog_btn_right) {
            LoginCheckUtils.openUsageAccessSettings(reference.get() as Context)
        }
    }
}
