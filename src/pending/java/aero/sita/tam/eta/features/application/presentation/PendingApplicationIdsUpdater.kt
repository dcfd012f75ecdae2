package aero.sita.tam.eta.features.application.presentation

import app.core.ApplicationSection

/**
 * Stores the IDs of the received applications as the pending application IDs
 */
private class PendingApplicationIdsUpdater(private val viewModel: ApplicationViewModel) :
    (ApplicationSection?) -> Unit {
    override fun invoke(it: ApplicationSection?) {
        // A null section or application list clears the pending IDs instead of keeping the old
        // ones.
        viewModel.pendingApplicationIds = it?.applications?.map { it.applicationModel.id } ?: emptyList()
    }
}
