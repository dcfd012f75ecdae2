/*
 * Shared no-op callback that accepts a Boolean result and ignores it.
 */
package aero.sita.poc.regulatraveldocument

internal object DiscardResult : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {}
}
