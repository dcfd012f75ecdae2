/*
 * Callback that closes the activity and every activity beneath it in its task.
 */
package aero.sita.tam.eta.ui.application

class CloseAction(private val activity: VisaCheckActivity) : () -> Unit {
    override fun invoke() {
        closeTask()
    }

    private fun closeTask() {
        activity.finishAffinity()
    }
}
