/*
 * Runs at startup and clears the last-updated value stored in LibPrefs.
 */
package app.core

object Bootstrapper {
    @JvmStatic
    fun start() {
        LibPrefs.clearLastUpdated()
    }
}
