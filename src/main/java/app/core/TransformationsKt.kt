/*
 * LiveData operators built on MediatorLiveData: each adds this LiveData as a source and writes
 * derived values to the result. The Kotlin-function overloads seed the result from an already
 * initialized source, so it holds a value before any update arrives; the deprecated Function
 * overloads start empty.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <X, Y> LiveData<X>.map(transform: (X) -> Y): LiveData<Y> {
    val result = if (isInitialized)
        MediatorLiveData(transform(value as X))
    else MediatorLiveData<Y>()

    result.addSource(this) { result.value = transform(it) }
    return result
}

@Deprecated("Use the overload that takes a Kotlin function")
fun <X, Y> LiveData<X>.map(transform: Function<X, Y>): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(this) { result.value = transform.apply(it) }
    return result
}

fun <X, Y> LiveData<X>.switchMap(transform: (X) -> LiveData<Y>?): LiveData<Y> {
    val result = if (isInitialized)
        transform(value as X)?.let {
            if (it.isInitialized) MediatorLiveData<Y>(it.value as Y) else MediatorLiveData<Y>()
        } ?: MediatorLiveData()
    else MediatorLiveData<Y>()

    var source: LiveData<Y>? = null
    result.addSource(this) {
        val newLiveData = transform(it)
        // A new inner LiveData replaces the old one only when it differs, and the old one is
        // detached first so its emissions stop. A null from transform detaches without clearing
        // the last value.
        if (source != newLiveData) {
            source?.apply { result.removeSource(this) }
            source = newLiveData
            source?.apply { result.addSource(this) { result.value = it } }
        }
    }
    return result
}

@Deprecated("Use the overload that takes a Kotlin function")
fun <X, Y> LiveData<X>.switchMap(transform: Function<X, LiveData<Y>>): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    var source: LiveData<Y>? = null
    result.addSource(this) {
        val newLiveData = transform.apply(it)
        if (source == newLiveData)
            return@addSource
        source?.let { result.removeSource(it) }
        source = newLiveData

        source?.let {
            result.addSource(it) { result.value = it }
        }
    }
    return result
}

fun <X> LiveData<X>.distinctUntilChanged(): LiveData<X> {
    val result: MediatorLiveData<X>
    var firstTime = true
    if (isInitialized) {
        result = MediatorLiveData(value as X)
        firstTime = false
    } else result = MediatorLiveData()

    result.addSource(this) { x: X? ->
        val previousValue = if (result.isInitialized) result.value else null
        // Forwards the first emission when the result was not seeded, then changes from null to
        // non-null and any change away from a non-null value. Example: a, a, null, null forwards a
        // and null once each.
        if (firstTime || previousValue == null && x != null || previousValue != null && previousValue != x) {
            firstTime = false
            result.setValue(x)
        }
    }
    return result
}
