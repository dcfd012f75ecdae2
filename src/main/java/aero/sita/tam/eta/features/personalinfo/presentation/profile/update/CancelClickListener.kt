/*
 * Shared dialog button listener that only cancels the dialog it was clicked in; a null dialog is
 * ignored.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile.update

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.cancel()
    }
}
