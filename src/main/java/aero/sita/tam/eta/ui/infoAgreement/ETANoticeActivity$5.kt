/*
 * Receives the traveller id produced when onAccept had none, reports it to ReporterDelegate's
 * delegate if one is set, then calls startBeforeYouApply.
 */
package aero.sita.tam.eta.ui.infoAgreement

import app.core.ReporterDelegate
import androidx.lifecycle.Observer

internal class TravellerIdObserver(private val hostActivity: ETANoticeActivity) : Observer<Long> {
    override fun onChanged(t: Long) {
        onTravellerIdChanged(t)
    }

    internal fun onTravellerIdChanged(travellerId: Long) {
        ReporterDelegate.delegate?.onTimeout(travellerId)
        hostActivity.startBeforeYouApply(travellerId)
    }
}
