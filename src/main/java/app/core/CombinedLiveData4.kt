/*
 * Merges four LiveData sources into one value. Each emission is stored in a field whose setter
 * recomputes the result. allowNulls chooses between two modes: publish on every emission with
 * whatever values have arrived, or wait until all four latest values are non-null.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * The combine lambda takes nullable parameters, so it must handle missing values when allowNulls
 * is true.
 */
internal class CombinedLiveData4<A, B, C, D, E>(
    source1: LiveData<A>,
    source2: LiveData<B>,
    source3: LiveData<C>,
    source4: LiveData<D>,
    private val combine: (data1: A?, data2: B?, data3: C?, data4: D?) -> E,
    private val allowNulls: Boolean
) : MediatorLiveData<E>() {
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
    private var data3: C? = null
        set(value) {
            field = value
            combine()
        }
    private var data4: D? = null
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
        super.addSource(source3) {
            data3 = it
        }
        super.addSource(source4) {
            data4 = it
        }
    }

    private fun combine() {
        val d1 = data1
        val d2 = data2
        val d3 = data3
        val d4 = data4

        // With allowNulls true, a first emission from source2 alone already publishes
        // combine(null, value, null, null). With false, nothing is published until all four
        // sources hold non-null values.
        when (allowNulls) {
            true -> value = combine(d1, d2, d3, d4)
            false -> {
                if (d1 != null && d2 != null && d3 != null && d4 != null) {
                    value = combine(d1!!, d2!!, d3!!, d4!!)
                }
            }
        }
    }
}
