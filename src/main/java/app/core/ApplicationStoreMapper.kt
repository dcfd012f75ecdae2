/*
 * Returns each application unchanged after writing it, null included, into the given view model's
 * applicationLiveData.
 */
package app.core

import androidx.arch.core.util.Function

class ApplicationStoreMapper(private val viewModel: TravellerViewModel) :
    Function<VisaApplication?, VisaApplication?> {
    override fun apply(application: VisaApplication?): VisaApplication? {
        viewModel.applicationLiveData.value = application
        return application
    }

}
