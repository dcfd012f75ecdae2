/*
 * Shared dialog button handler that cancels the dialog, whichever button was pressed.
 */
package aero.sita.android.tam.ui

import android.content.DialogInterface

internal object CancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
