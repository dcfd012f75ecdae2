package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes every value for as long as the owner lives. */
fun <T> LiveData<T>.observeData(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { observer(it) }
}
