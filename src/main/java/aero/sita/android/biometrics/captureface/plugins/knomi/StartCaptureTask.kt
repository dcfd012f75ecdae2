/*
 * Runnable that pops the back stack down to the LIVENESS entry, keeping that entry, then runs
 * startCapture.
 */
package aero.sita.android.biometrics.captureface.plugins.knomi

internal class StartCaptureTask(private val activity: KnomiActivity) : Runnable {
    override fun run() {
        activity.supportFragmentManager.popBackStack("LIVENESS", 0)
        activity.startCapture()
    }
}
