/*
 * LiveData observer that passes each traveller record change, including null, to the activity's
 * updateAdapters.
 */
package aero.sita.android.tam.ui

import androidx.lifecycle.Observer
import app.core.TravellerRecord

internal class UpdateObserver(val activity: PassportsActivity) : Observer<TravellerRecord?> {
    override fun onChanged(value: TravellerRecord?) {
        with(activity) { updateAdapters(value) }
    }
}
