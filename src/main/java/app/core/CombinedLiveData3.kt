/*
 * Merges three LiveData sources into one value. Each source callback stores its value in a field
 * whose setter reruns combine(). The result is published only when all three latest values are
 * non-null, so the first output waits for every source.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

internal class CombinedLiveData3<A, B, C, D>(
    source1: LiveData<A>,
    source2: LiveData<B>,
    source3: LiveData<C>,
    private val combine: (data1: A, data2: B, data3: C) -> D
) : MediatorLiveData<D>() {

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

    /**
     * MediatorLiveData observes these sources only while it has active observers, so the fields
     * and the output do not change while it is inactive.
     */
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
    }

    private fun combine() {
        val d1 = data1
        val d2 = data2
        val d3 = data3
        // Calls with arguments resolve to the combine lambda property, because the private method
        // of the same name takes none.
        if (d1 != null && d2 != null && d3 != null) value = combine(d1!!, d2!!, d3!!)
    }
}
