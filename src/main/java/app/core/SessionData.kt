/*
 * A view model whose traveller lists are filled in by SessionDataObserver. At construction it sets
 * ready when a travel agent's agent fee reads as 0.
 */
package app.core

class SessionData : BaseViewModel2() {
    /**
     * Reading these lists before an observer assigns them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var names: MutableList<String>
    lateinit var travellers: MutableList<Application2>
    lateinit var ids: MutableList<Long>
    private var ready = false

    init {
        val feeAmount = ConfigStore.getInt("FEE_AMOUNT_AGENT")
        if (TravelAgentPrefs.isTravelAgent() && feeAmount == 0) {
            ready = true
        }
    }
}
