/*
 * Negative-button handler for the exit dialog; a click only cancels the dialog.
 */
package aero.sita.tam.eta.ui.infoAgreement

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.cancel()
    }
}
