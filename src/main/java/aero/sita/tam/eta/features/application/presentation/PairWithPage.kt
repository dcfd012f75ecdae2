package aero.sita.tam.eta.features.application.presentation

/**
 * Pairs the given boolean with the current page number
 */
internal class PairWithPage(private val page: Int) : (Boolean) -> Pair<Boolean, Int>  {
    /**
     * The page is fixed at construction, so every result is paired with that page even after the
     * current page changes.
     */
    override fun invoke(it: Boolean): Pair<Boolean, Int> {
        return Pair(it, page)
    }
}
