/*
 * Caches each source's latest value and re-runs combine on every update, so once all three are
 * set, a change to any one emits a result built from the newest three.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

// Emits the combined value of all three sources once each of them has delivered a non-null value.
class MediatorTriple<A, B, C, D>(
    first: LiveData<A>,
    second: LiveData<B>,
    third: LiveData<C>,
    private val combiner: (A, B, C) -> D
) : MediatorLiveData<D>() {
    /**
     * A source that later delivers null clears its cached value and stops emissions until it
     * delivers non-null again.
     */
    private var firstValue: A? = null
    private var secondValue: B? = null
    private var thirdValue: C? = null

    init {
        this.addSource(first) {
            firstValue = it
            combine()
        }
        this.addSource(second) {
            secondValue = it
            combine()
        }
        this.addSource(third) {
            thirdValue = it
            combine()
        }

    }

    private fun combine() {
        // Local copies let the null checks smart-cast the generic fields for the combiner call.
        val firstSource = firstValue
        val secondSource = secondValue
        val thirdSource = thirdValue

        if (firstSource != null
             && secondSource != null
             && thirdSource != null
        ) {
            value = combiner(firstSource, secondSource, thirdSource)
        }
    }

}
