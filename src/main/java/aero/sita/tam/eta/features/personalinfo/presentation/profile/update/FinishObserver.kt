/*
 * Handles one submission result for UpdateContactDetailsActivity: true finishes the screen, and
 * false shows its update error dialog with a retry action that calls the activity's
 * onPrimaryClick, which starts a fresh submission with a new observer.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile.update

import androidx.lifecycle.Observer

internal class FinishObserver(private val activity: UpdateContactDetailsActivity) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        onResult(value)
    }

    private fun onResult(value: Boolean) {
        if (value) {
            activity.finish()
        } else {
            activity.showUpdateError(ReloadAction(this))
        }
    }

    private class ReloadAction(val owner: FinishObserver) : () -> Unit {

        override fun invoke() {
            reload()
        }

        fun reload() {
            owner.activity.onPrimaryClick()
        }
    }
}
