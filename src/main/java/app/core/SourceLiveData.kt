package app.core

/** The one live data behind SearchViewModel's results and pagedResults; setSource hands it the found items. */
class SourceLiveData<T> : SingleEventLiveData<T>() {
    fun setSource(source: T) {
        value = source
    }
}
