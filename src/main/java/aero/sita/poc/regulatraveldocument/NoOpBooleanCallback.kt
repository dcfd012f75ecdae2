/*
 * Supplies a Boolean callback that ignores its argument, for calls whose result is not needed.
 */
package aero.sita.poc.regulatraveldocument

object NoOpBooleanCallback {
    fun accept(status: Boolean) {}
}
