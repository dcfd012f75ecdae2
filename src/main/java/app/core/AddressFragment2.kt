/*
 * Connects the base address screen to an activity-scoped view model whose selected item other
 * screens share. Base-class callbacks copy phone selections and a formatted address into that
 * item. On view creation, the shared items prefill this screen's place and phone entries.
 */
package app.core

import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

class AddressFragment2 : AddressBaseFragment() {

    private val addressListViewModel: ApplicantDetailsUseCase by viewModels { viewModelFactory }
    /**
     * Activity scope lets this instance outlive the fragment and be shared with sibling fragments.
     */
    private val infoViewModel: ScanViewModel by activityViewModels { viewModelFactory }

    override val viewModel: ContactViewModel get() = addressListViewModel
    /**
     * Copies the item rather than mutating it, so observers see a new value; a null current item
     * stays null.
     */
    override fun showPhoneNumbers(selections: List<AddressSelection>) {
        val current = infoViewModel.selectedItem.value
        infoViewModel.selectedItem.value = current?.copy(selections = selections)
    }

    override fun showAddress(passengerInfo: PassengerInfo) {
        val current = infoViewModel.selectedItem.value
        infoViewModel.selectedItem.value = current?.copy(address = AddressFormatter.toRecord(passengerInfo))
    }

    override fun setOtherPhonesVisible(mob: Boolean) {
        infoViewModel.resultState.value = mob
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each phone is marked selected, stored in the view model and collected by type; a later
        // entry with a repeated type replaces the earlier one in the map.
        infoViewModel.items.observeOnce(viewLifecycleOwner, { item ->
            viewModel.selectedPlace?.value = item?.run {AddressFormatter.toAddress(address)}
            val phones: List<AddressSelection>? = item?.selections
            if (phones != null) {
                if (phones.size > 1) {
                    viewModel.mobileFlag?.value = true
                }
                val phones2 = mutableMapOf<PhoneType, AddressSelection>()
                for (phone in phones) {
                    val phoneSelected = phone.markSelected()
                    phones2[phone.addressType] = phoneSelected
                    viewModel.putPhone(phone.addressType, phoneSelected)
                }
                updatePhoneNumbers(phones2)
                
            }
            // Reset on each emission, whether or not phones were present.
            infoViewModel.resultState.value = false
        })
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
