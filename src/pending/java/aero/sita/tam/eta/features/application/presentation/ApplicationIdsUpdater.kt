package aero.sita.tam.eta.features.application.presentation

import app.core.ApplicationSection

/**
 * Stores the IDs of the received applications in the view model
 */
private class ApplicationIdsUpdater(private val viewModel: ApplicationViewModel) :
    (ApplicationSection?) -> Unit {
    override fun invoke(it: ApplicationSection?) {
        // A null section or application list clears the stored IDs instead of keeping the old
        // ones.
        viewModel.applicationIds = it?.applications?.map { it.applicationModel.id } ?: emptyList()
    }
}
