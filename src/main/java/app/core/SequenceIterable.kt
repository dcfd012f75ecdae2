/*
 * Exposes a Sequence as an Iterable by passing iterator() through to it.
 */
package app.core

internal class SequenceIterable<out T : Any>(private val sequence: Sequence<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = sequence.iterator()
}
