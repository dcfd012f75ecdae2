/*
 * Builds and at once shows AlertDialogs, either from string resources or from plain strings, with
 * optional button callbacks. Each method returns the dialog after showing it, so a caller can
 * dismiss it later or reach its buttons.
 */
package app.core

import androidx.appcompat.app.AlertDialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes

object DialogHelper3 {

    /**
     * A null resource id leaves out that title, message or button. A null callback still adds its
     * button, and tapping that button only closes the dialog. The dialog is not cancelable unless
     * the caller asks for it.
     */
    fun showDialogWithDefaults(
        context: Context,
        @StringRes titleRes: Int?,
        @StringRes messageRes: Int?,
        @StringRes positiveRes: Int?,
        @StringRes negativeRes: Int? = null,
        onPositive: (() -> Unit)? = null,
        onNegative: (() -> Unit)? = null,
        cancelable: Boolean = false
    ): AlertDialog {
        val builder = AlertDialog.Builder(context).apply {
            setCancelable(cancelable)
            titleRes?.let { setTitle(context.getString(it)) }
            messageRes?.let { setMessage(context.getString(it)) }
            positiveRes?.let {
                setPositiveButton(context.getString(it)) { _, _ -> onPositive?.invoke() }
            }
            negativeRes?.let {
                setNegativeButton(context.getString(it)) { _, _ ->
                    onNegative?.invoke()
                }
            }
        }
        // apply runs show() on the created dialog and returns that same dialog.
        return builder.create().apply { show() }
    }

    fun showTextDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveText: String?,
        onPositive: () -> Unit = {},
        negativeText: String? = null,
        onNegative: () -> Unit = {},
        neutralText: String? = null,
        onNeutral: () -> Unit = {},
        cancelable: Boolean = true
    ): AlertDialog {
        val builder = AlertDialog.Builder(context).apply {
            setCancelable(cancelable)
            // Unlike the other parts, the positive button is set even when positiveText is null.
            setPositiveButton(positiveText) { _, _ -> onPositive() }
            title?.let { setTitle(it) }
            message?.let { setMessage(it) }
            negativeText?.let { setNegativeButton(it) { _, _ -> onNegative() } }
            neutralText?.let { setNeutralButton(it) { _, _ -> onNeutral() } }
        }
        return builder.create().apply {
            show()
            // getButton works only after show(), which is why this step comes after it. When the
            // dialog is not cancelable, the neutral button's listener is replaced, so a tap runs
            // onNeutral and leaves the dialog open.
            if (!cancelable) {
                // Replace the neutral button's default click handling
                getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setOnClickListener { onNeutral() }
            }
        }
    }
}
