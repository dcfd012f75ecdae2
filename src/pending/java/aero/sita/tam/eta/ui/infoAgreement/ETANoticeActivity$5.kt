package aero.sita.tam.eta.ui.infoAgreement

import app.core.Analytics
import app.core.UserProperty
import app.core.xY

internal class TravellerIdObserver(private val hostActivity: ETANoticeActivity) : xY<Long> {
    override fun onChanged(t: Long) {
        onTravellerIdChanged(t)
    }

    internal fun onTravellerIdChanged(travellerId: Long) {
        Analytics.tracker?.setUserProperty(UserProperty.TRAVELLER_ID, travellerId)
        hostActivity.startBeforeYouApply(travellerId)
    }
}
