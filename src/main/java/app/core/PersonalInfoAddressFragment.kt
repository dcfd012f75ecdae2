/*
 * An address step that gives AddressBaseFragment its own fragment-scoped view model and writes the
 * results into the activity-scoped TravellerDetailsViewModel, so other fragments in the same
 * activity see them.
 */
package app.core

import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

class PersonalInfoAddressFragment : AddressBaseFragment() {

    protected val addressViewModel: ApplicantDetailsUseCase by viewModels { viewModelFactory }
    private val personalInfoViewModel: TravellerDetailsViewModel by activityViewModels { viewModelFactory }

    override val viewModel get() = addressViewModel

    override fun showPhoneNumbers(phoneNumbers: List<AddressSelection>) {
        // The !! throws if the shared state has no value yet. copy replaces only phoneNumbers and
        // keeps the other fields.
        personalInfoViewModel.detailsRepository.state.value = personalInfoViewModel.detailsRepository.state.value!!
            .copy(selections = phoneNumbers)
    }

    override fun showAddress(address: PassengerInfo) {
        personalInfoViewModel.detailsRepository.state.value = personalInfoViewModel.detailsRepository.state.value!!
            .copy(address = AddressFormatter.toRecord(address))
    }

    override fun setOtherPhonesVisible(visible: Boolean) {
        // The visibility flag is written straight into the shared isLoading value.
        personalInfoViewModel.isLoading.value = visible
    }

}
