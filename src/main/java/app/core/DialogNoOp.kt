/*
 * Supplies a shared callback that does nothing when invoked.
 */
package app.core

internal object DeclineAction : () -> Unit {
    override fun invoke() { } // no-op
}
