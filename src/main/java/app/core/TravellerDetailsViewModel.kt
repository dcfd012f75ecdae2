/*
 * Holds the current traveller's id, record and loading flag. onCleared resets the shared address
 * form state, sets travellerId back to -1 and clears the loading flag.
 */
package app.core

import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class TravellerDetailsViewModel @Inject constructor(
    val travellerRepository: ApplicationQueryService,
    val detailsRepository: PersonalInfoViewModel
) : BaseViewModel2() {

    val isLoading = MutableLiveData(false)
    val loadingState: LiveData<Boolean> = isLoading
    var travellerId: Long = -1
    var traveller: Note? = null

    public override fun onCleared() {
        detailsRepository.state.value = AddressFormState()
        travellerId = -1
        isLoading.value = false
    }
}
