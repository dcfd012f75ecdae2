package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

// Emits the combined value of both sources once each of them has delivered a non-null value.
class MediatorPair<A, B, C>(
    data1: LiveData<A>,
    data2: LiveData<B>,
    private val combiner: (A, B) -> C
) : MediatorLiveData<C>() {
    private var rightValue: B? = null
    private var leftValue: A? = null

    init {
        this.addSource(data1) {
            leftValue = it
            combine()
        }
        this.addSource(data2) {
            rightValue = it
            combine()
        }
    }

    private fun combine() {
        // Copied into locals so the null checks smart-cast the mutable fields.
        val leftSource = leftValue
        val rightSource = rightValue

        // Stored values are not cleared after emitting, so either source updating later re-emits
        // with the other's latest value. A null from one source stops emissions until it is
        // non-null again.
        if (leftSource != null && rightSource != null) {
            value = combiner(leftSource, rightSource)
        }
    }

}
