package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class BaseSync : BaseViewModel2() {

    private val loadingMutable = MutableStateFlow(false)
    /**
     * A subclass can replace this flow. After that, updates to loadingMutable no longer reach its
     * observers.
     */
    open var loading: StateFlow<Boolean> = loadingMutable

    /**
     * This is public, so any caller can set confirmed.
     */
    val confirmedMutable = MutableStateFlow(false)
    open val confirmed: StateFlow<Boolean> = confirmedMutable

}
