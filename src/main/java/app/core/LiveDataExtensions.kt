package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** The extension form in which Kotlin callers use LiveDataObserversKt.observeOnce. */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) =
    LiveDataObserversKt.observeOnce(this, owner, observer)

/** The latest values of both sources through [combiner], once each has delivered one. */
fun <A, B, C> LiveData<A>.combine(other: LiveData<B>, combiner: (A, B) -> C): LiveData<C> = MediatorPair(this, other, combiner)

/** Observes every value for as long as the owner lives. */
fun <T> LiveData<T>.observeData(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { observer(it) }
}
