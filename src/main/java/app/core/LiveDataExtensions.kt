package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Delivers at most one value to [observer], then detaches it (see [LiveDataObserversKt.observeOnce]).
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) =
    LiveDataObserversKt.observeOnce(this, owner, observer)
