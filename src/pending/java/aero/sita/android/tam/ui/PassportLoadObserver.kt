/*
 * Stores each travel document the observer receives on the confirm activity, then asks that
 * activity to fill its passport fields.
 */
package aero.sita.android.tam.ui

import app.core.Observer
import app.core.TravelDocument

/**
 * This class is used in PassportConfirmActivity
 */
class PassportLoadObserver(private val activity: PassportConfirmActivity): Observer<TravelDocument> {
    override fun onChanged(t: TravelDocument) {
        onPassportLoaded(t)
    }

    fun onPassportLoaded(passport: TravelDocument){
        activity.passportData = passport;
        activity.fillPassportFields();
    }
}
