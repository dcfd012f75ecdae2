package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Source observer of a mediator: each value of the source is mapped and set on the mediator.
 */
class MapSource<X, Y>(private val target: MediatorLiveData<Y>, private val mapper: Function<X, Y>) : Observer<X> {
    override fun onChanged(value: X) {
        target.value = mapper.apply(value)
    }
}
