package app.core

/**
 * Inside app.core this name shadows the default-imported kotlin.sequences.Sequence.
 */
interface Sequence<out T> {
    /**
     * Returns an iterator that returns the values from the sequence.
     */
    fun iterator(): Iterator<T>
}
