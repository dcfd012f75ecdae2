/*
 * Adapts list item actions to an ApplicationEventHandler: an item click starts the application, a
 * delete confirmation finishes it, and the details action does nothing.
 */
package aero.sita.tam.eta.features.application.presentation.pendingpayment

import app.core.ApplicationActionListener
import app.core.ApplicationEventHandler
import app.core.ItemRecord

internal class ApplicationActionForwarder(private val listener: ApplicationEventHandler) :
    ApplicationActionListener {

    override fun onItemClick(item: ItemRecord) {
        listener.onAppStarted(item)
    }

    override fun confirmDelete(item: ItemRecord) {
        listener.onAppFinished(item)
    }

    override fun openDetails(item: ItemRecord) {
        // The info action is not handled on this screen
    }
}
