/*
 * Shows a confirmation dialog built from string resources, with a single OK button whose click
 * handler is given onConfirm.
 */
package app.core

import androidx.appcompat.app.AlertDialog

object DialogHelper2 {
    fun showConfirmDialog(activity: BaseActivity, titleRes: Int, messageRes: Int, onConfirm: () -> Unit = {}) {

        val title = activity.getString(titleRes)
        val msg = activity.getString(messageRes)

        with(
            AlertDialog.Builder(
                activity
            )
        ) {
            setTitle(title)
            setMessage(msg)
            // Back presses and outside taps cannot dismiss it, so the OK button is the only way
            // out.
            setCancelable(false)
            setPositiveButton(
                android.R.string.ok, CancelDialogClickListener(onConfirm)
            )
            // with returns the dialog built by create(), which show() then displays.
            create()
        }.show()
    }
}
