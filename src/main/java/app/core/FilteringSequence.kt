package app.core

import java.util.NoSuchElementException

/**
 * A sequence which filters the values of the given [sequence].
 * @param sequence The wrapped sequence.
 * @param sendWhen If true, only elements matching the [predicate] will be returned, otherwise only non matching elements.
 * @param predicate The predicate elements must match or not match to be returned.
 */
internal class FilteringSequence<T>(
    private val sequence: Sequence<T>,
    private val sendWhen: Boolean,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = FilteringIterator()

    private inner class FilteringIterator : Iterator<T> {
        private val iterator = sequence.iterator()
        private var nextItem: T? = null
        // hasNext caches the lookahead, so repeated calls consume no extra items; next resets it.
        private var state = -1 // -1 for unknown, 0 for done, 1 for continue

        private fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                // With sendWhen false, non-matching items are kept: isNull over [1, null, 2]
                // yields 1 then 2.
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    state = 1
                    return
                }
            }
            state = 0
        }

        override fun next(): T {
            if (state == -1)
                calcNext()

            if (state == 0)
                throw NoSuchElementException()

            val result = nextItem
            @Suppress("UNCHECKED_CAST") // nextItem can't be a 'null' T at this point
            // we just checked that calcNext() sets the state to 1 which means that nextItem is a T
            nextItem = null
            state = -1
            return result as T
        }

        override fun hasNext(): Boolean {
            if (state == -1)
                calcNext()
            return state == 1
        }
    }
}
