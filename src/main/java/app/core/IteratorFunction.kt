/*
 * Function object that obtains an iterator from any given Sequence.
 */
package app.core

object IteratorFunction : (Sequence<Any?>) -> Iterator<Any?> {
    override fun invoke(p1: Sequence<Any?>): Iterator<Any?> = p1.iterator()
}
