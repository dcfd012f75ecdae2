/*
 * Turns each visa-details update into one visible outcome on the activity: a reload-or-close
 * dialog for null, the error view for statuses that are not accepted, or the status view with the
 * details shown.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.network.api.model.checkvisa.ETAVisaStatus
import aero.sita.tam.eta.R
import android.view.View
import androidx.lifecycle.Observer
import app.core.DialogUtils
import app.core.VisaDetails

class VisaStatusObserver(private val activity: VisaCheckActivity) : Observer<VisaDetails?> {
    override fun onChanged(visa: VisaDetails?) {
        if (visa == null) {
            DialogUtils.showDialog(
                activity,
                ReloadAction(activity),
                true,
                CloseAction(activity)
            )
        } else if (!status(visa)) {
            activity.findViewById<View>(R.id.errorView).visibility = View.VISIBLE
        } else {
            activity.findViewById<View>(R.id.visaStatusView).visibility = View.VISIBLE
            activity.showVisaStatus(visa)
        }
        // Reached from all three branches, so the overlay is hidden whatever the outcome.
        activity.hideOverlay()
    }

    /**
     * Only FoundValid and Referred count as accepted; every other status leads to the error view.
     */
    private fun status(visa: VisaDetails): Boolean =
        when (visa.visaStatus) {
            ETAVisaStatus.FoundValid,
            ETAVisaStatus.Referred -> true
            else -> false
        }
}
