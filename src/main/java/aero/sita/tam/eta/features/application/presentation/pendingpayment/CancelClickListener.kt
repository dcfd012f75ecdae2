/*
 * A shared dialog button listener that cancels its own dialog, if there is one.
 */
package aero.sita.tam.eta.features.application.presentation.pendingpayment

import android.content.DialogInterface

internal val CancelClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.cancel() }
