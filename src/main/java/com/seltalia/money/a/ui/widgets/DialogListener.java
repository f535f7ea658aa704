/*
 * Both forms are empty, so a subclass overrides only the one its dialog calls and the other stays
 * a no-op.
 */
package com.seltalia.money.a.ui.widgets;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog's click listener. Dialogs that hand it to their views as a click listener call
 * onClick(view); dialogs that report which of their buttons was tapped call onClick(dialog, view).
 * A listener overrides the form its dialog calls.
 */
public abstract class DialogListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }

    public void onClick(Dialog dialog, View view) {
    }
}
