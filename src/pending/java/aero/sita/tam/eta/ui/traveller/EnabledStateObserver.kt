/*
 * Mirrors an observed Boolean onto the activity's confirm button, enabling it exactly when true.
 */
package aero.sita.tam.eta.ui.traveller

import androidx.lifecycle.Observer

internal class EnabledStateObserver(
	private val activity: SelectTravellerActivity
) : Observer<Boolean> {
	override fun onChanged(hasSelection: Boolean) {
		activity.confirmButton.isEnabled = hasSelection
	}

}
