/*
 * Binds the shared address and phone screen to view models. The fragment-scoped addressViewModel
 * is what the base class receives from getViewModel. Edits and the loading flag go to the
 * activity-scoped TravellerDetailsViewModel, so other fragments in the same activity see them.
 */
package app.core

import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment
import aero.sita.tam.eta.features.personalinfo.presentation.models.PhoneModel
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

class PersonalInfoFragment3 : AddressBaseFragment() {

    protected val addressViewModel by viewModels<PersonalInfoPresenter> { viewModelFactory }

    private val phoneViewModel by activityViewModels<TravellerDetailsViewModel> { viewModelFactory }

    override fun getViewModel(): PhoneNumbersViewModel {
        return addressViewModel
    }

    override fun setPhoneModels(phoneModels: List<PhoneModel>) {
        val personalInfoStore = phoneViewModel.personalInfoStore
        // The !! throws if the store has no personal info yet. copy replaces only the phone
        // numbers, and the new value is assigned so observers are notified.
        val personalInfo = personalInfoStore.personalInfo.value!!.copy(
                phoneNumbers = phoneModels
        )
        personalInfoStore.personalInfo.value = personalInfo
    }

    override fun setAddressModel(address: AddressDetails) {
        val personalInfoStore = phoneViewModel.personalInfoStore
        val personalInfo = personalInfoStore.personalInfo.value!!.copy(
                address = address.formattedWrap()
        )
        personalInfoStore.personalInfo.value = personalInfo
    }

    override fun setLoading(loading: Boolean) {
        phoneViewModel.loadingState.value = loading
    }

}
