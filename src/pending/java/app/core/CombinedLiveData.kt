/*
 * Merges four LiveData sources into one value. Each source's latest value is cached in its own
 * field, and any emission recomputes the result through combiner. With emitPartial, the combiner
 * runs even while some values are still null; without it, it runs only once all four are non-null.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

internal class CombinedLiveData<A, B, C, D, E>(
    firstSource: LiveData<A>,
    secondSource: LiveData<B>,
    thirdSource: LiveData<C>,
    fourthSource: LiveData<D>,
    private val combiner: QuadFunction<in A, in B, in C, in D, out E>,
    private val emitPartial: Boolean
) : MediatorLiveData<E>() {
    /**
     * Latest value from each source, null until that source first emits.
     */
    private var firstValue: A? = null
    private var secondValue: B? = null
    private var thirdValue: C? = null
    private var fourthValue: D? = null

    init {
        addSource(firstSource) {
            firstValue = it
            combine()
        }
        addSource(secondSource) {
            secondValue = it
            combine()
        }
        addSource(thirdSource) {
            thirdValue = it
            combine()
        }
        addSource(fourthSource) {
            fourthValue = it
            combine()
        }
    }

    /**
     * Example: if three sources have emitted and the fourth has not, emitPartial true calls
     * combiner with null for the fourth, while false leaves the value unchanged. Copying the
     * fields into locals lets Kotlin smart-cast them to non-null after the checks, which the
     * mutable fields would not allow.
     */
    private fun combine() {
        val a = firstValue
        val b = secondValue
        val c = thirdValue
        val d = fourthValue
        if (emitPartial) {
            value = combiner(firstValue as A, secondValue as B, thirdValue as C, fourthValue as D)
        } else if (a != null && b != null && c != null && d != null) {
            value = combiner(a, b, c, d)
        }
    }
}
