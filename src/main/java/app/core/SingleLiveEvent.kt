/*
 * LiveData that marks each set value as pending, so the first observer callback to run afterwards
 * clears the flag and receives the value.
 */
package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Delivers each value set to it at most once to its observers.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer {
            // Only one observer gets each value; observers that run later find the flag already
            // cleared.
            if (pending.compareAndSet(true, false))
                observer.onChanged(it)
        })
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    companion object
}
