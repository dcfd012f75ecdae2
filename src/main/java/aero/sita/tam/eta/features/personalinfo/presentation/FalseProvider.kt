/*
 * A function object that always answers false, shared through one instance.
 */
package aero.sita.tam.eta.features.personalinfo.presentation

internal class FalseProvider : () -> Boolean {
    override fun invoke(): Boolean = false

    companion object {
        val INSTANCE = FalseProvider()
    }
}
