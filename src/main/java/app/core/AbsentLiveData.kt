package app.core

import androidx.lifecycle.LiveData

/**
 * A LiveData that holds null from the start, for a result that has nothing to report.
 */
class AbsentLiveData<T> : LiveData<T>() {
    init {
        postValue(null)
    }
}
