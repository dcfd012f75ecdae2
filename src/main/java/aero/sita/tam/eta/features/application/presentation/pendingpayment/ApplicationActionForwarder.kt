package aero.sita.tam.eta.features.application.presentation.pendingpayment

import app.core.ApplicationActionListener
import app.core.ApplicationEventHandler
import app.core.ItemRecord

/**
 * Hands the pending-payment rows' actions to the screen: paying carries the application on, cancelling
 * asks to finish it; the rows of this list have no details to open.
 */
internal class ApplicationActionForwarder(private val handler: ApplicationEventHandler) : ApplicationActionListener {
    override fun onItemClick(item: ItemRecord) = handler.onAppStarted(item)

    override fun openDetails(item: ItemRecord) {}

    override fun confirmDelete(item: ItemRecord) = handler.onAppFinished(item)
}
