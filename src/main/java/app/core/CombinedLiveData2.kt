/*
 * Merges two LiveData sources into one: each emission is stored through a setter that recomputes
 * the output. A value is published only while both latest values are non-null.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

internal class CombinedLiveData2<A, B, C>(
    source1: LiveData<A>,
    source2: LiveData<B>,
    private val combine: (data1: A, data2: B) -> C
) : MediatorLiveData<C>() {

    private var data1: A? = null
        set(value) {
            field = value
            combine()
        }
    private var data2: B? = null
        set(value) {
            field = value
            combine()
        }

    init {
        super.addSource(source1) {
            data1 = it
        }
        super.addSource(source2) {
            data2 = it
        }
    }

    private fun combine() {
        val d1 = data1
        val d2 = data2
        // Until both sources have emitted non-null values nothing is published. After that, a null
        // from either source keeps the last combined value.
        if (d1 != null && d2 != null) value = combine(d1!!, d2!!)
    }
}
