/*
 * Log facade that forwards messages, warnings and errors to SitaSDK.logger only while isEnabled is
 * true, which SitaSDK.setLog toggles; a null logger also drops output.
 */
package aero.sita.sif.temp

import app.core.Logger

object SitaLogger : Logger {
    const val TAG = "SITASDK"
    /**
     * Starts false, so nothing is forwarded until setLog(true) is called.
     */
    var isEnabled = false

    override fun log(message: String) {
        if (isEnabled) {
            SitaSDK.logger?.log(message)
        }
    }

    override fun logWarning(throwable: Throwable) {
        if (isEnabled) {
            SitaSDK.logger?.logWarning(throwable)
        }
    }

    override fun logError(throwable: Throwable) {
        if (isEnabled) {
            SitaSDK.logger?.logError(throwable)
        }
    }
}
