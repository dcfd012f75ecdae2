package aero.sita.tam.eta.features.application.presentation

import app.core.ApplicationSection

/**
 * Stores the distinct, non-empty e-mail addresses of the received applications in the view model
 */
private class EmailAddressesUpdater(private val viewModel: ApplicationViewModel) :
    (ApplicationSection?) -> Unit {
    override fun invoke(it: ApplicationSection?) {
        // Missing e-mails become "" and are dropped; toSet keeps first-seen order, so ["a", "",
        // "a", "b"] becomes ["a", "b"].
        viewModel.emailAddresses = it?.applications?.map { application ->
            application.travellerRecord?.personalInfo?.email ?: ""
        }?.filter {
            it.isNotEmpty()
        }?.toSet()?.toList() ?: emptyList()
    }
}
