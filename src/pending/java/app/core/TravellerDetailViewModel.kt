/*
 * Exposes a traveller and an application as LiveData that follow whichever ids were last posted to
 * the two input fields.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import javax.inject.Inject

class TravellerDetailViewModel @Inject constructor(
    internal val travellerRepository: TravellerRepository,
    internal val applicationRepository: ApplicationRepository
) : BaseViewModel() {

    val applicationIdInput = MutableLiveData<Long>()
    val travellerIdInput = MutableLiveData<Long>()
    var travellerId = -1L

    /**
     * For each new id, switchMap stops observing the previous repository stream and observes the
     * stream for that id. It emits nothing until an id is set.
     */
    val traveller = travellerIdInput.switchMap {
        travellerRepository.observeTraveller(it)
    }

    val application = applicationIdInput.switchMap {
        applicationRepository.observeApplication(it)
    }

}
