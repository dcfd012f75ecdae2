/*
 * Dialog button listener that runs the supplied retry action first and then cancels its dialog.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile.update

import android.content.DialogInterface

internal class RetryClickListener(private val retry: () -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        retry()
        di?.cancel()
    }
}
