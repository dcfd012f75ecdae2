/*
 * Supplies the shared passports list screen with ExtendAddTravellerActivity as the activity it
 * opens when a traveller is added.
 */
package aero.sita.tam.eta.ui

import aero.sita.android.tam.ui.PassportsActivity
import aero.sita.tam.eta.ui.application.ExtendAddTravellerActivity

/**
 * Activity for showing existing and scanned document(list)
 */

class ExtendPassportsActivity : PassportsActivity() {

    override fun addTravellerActivityClass(): Class<ExtendAddTravellerActivity> {
        return ExtendAddTravellerActivity::class.java
    }
}
