/*
 * An AlertDialog with chainable setters for title, message and two buttons. Type 3 adds the
 * platform alert icon, and dismissWithAnimation simply dismisses.
 */
package com.fenrilia.entomologas.widgets.sweetalert

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * A confirm dialog; the warning type (3) shows the alert icon. Its buttons close it, and the
 * confirm button also runs the confirm listener.
 */
class SweetAlertDialog(context: Context, type: Int) : AlertDialog(context) {

    private var confirmListener: ((SweetAlertDialog) -> Unit)? = null

    init {
        // Any other type leaves the dialog without an icon.
        if (type == 3) {
            setIcon(android.R.drawable.ic_dialog_alert)
        }
    }

    fun setTitleText(text: String): SweetAlertDialog {
        setTitle(text)
        return this
    }

    fun setContentText(text: String): SweetAlertDialog {
        setMessage(text)
        return this
    }

    fun setConfirmText(text: String): SweetAlertDialog {
        // The listener is read when the button is clicked, not when the button is set, so
        // setConfirmClickListener may come before or after this call.
        setButton(DialogInterface.BUTTON_POSITIVE, text) { _, _ -> confirmListener?.invoke(this) }
        return this
    }

    fun setCancelText(text: String): SweetAlertDialog {
        // The empty handler only gives the button its text; the AlertDialog closes itself after
        // any button click.
        setButton(DialogInterface.BUTTON_NEGATIVE, text) { _, _ -> }
        return this
    }

    fun setConfirmClickListener(listener: (SweetAlertDialog) -> Unit): SweetAlertDialog {
        confirmListener = listener
        return this
    }

    fun dismissWithAnimation() {
        dismiss()
    }
}
