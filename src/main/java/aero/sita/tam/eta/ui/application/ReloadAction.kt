/*
 * Callback that reloads the activity's details from its intent; the status observer passes it to
 * the dialog it shows for null details.
 */
package aero.sita.tam.eta.ui.application

class ReloadAction(private val activity: VisaCheckActivity) : () -> Unit {
    override fun invoke() {
        reloadStatus()
    }

    private fun reloadStatus() {
        activity.loadDetailsFromIntent()
    }
}
