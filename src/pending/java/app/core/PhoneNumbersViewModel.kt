/*
 * Holds form state for countries, a selected address and phone numbers keyed by type, and derives
 * validity from them. Countries load once in init. matchingAddress finds the country whose
 * alpha2Code matches the selected address's country code. formValid is true only when the phone
 * list is valid and the validator accepts the address.
 */
package app.core

import aero.sita.android.tam.traveller.model.PhoneNumberType
import aero.sita.tam.eta.features.personalinfo.presentation.models.PhoneModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import javax.inject.Inject

open class PhoneNumbersViewModel @Inject constructor(
    private val phoneRepository: PersonalInfoRepository,
    private val phoneValidator: PersonalInfoValidator,
) : ViewModel() {

    val addresses = MutableLiveData<List<Country>>()

    var selectedAddress = MutableLiveData<AddressDetails?>(null)
    val selectedAddressFlow = selectedAddress.distinctUntilChanged()
    /**
     * The match ignores case. A null address compares against an empty code, and the !! throws if
     * the country list is still null.
     */
    val matchingAddress: LiveData<Country?> = CombinedLiveData(addresses, selectedAddressFlow) { list, address ->
        list!!.firstOrNull { it.alpha2Code.equals(address?.countryCode ?: "", ignoreCase = true) }
    }

    var loading = MutableLiveData<Boolean>()
    var loadingState: LiveData<Boolean> = loading

    init {
        addresses.value = phoneRepository.getCountries()
    }

    private val phoneNumbersByType = MutableLiveData<MutableMap<PhoneNumberType, PhoneModel>>(mutableMapOf())
    val phoneNumbersByTypeFlow = phoneNumbersByType.distinctUntilChanged()
    /**
     * Entries whose number and area code are both blank are dropped, so a cleared entry counts as
     * absent.
     */
    val phoneNumberList = phoneNumbersByType.map { it.values.filter { !it.number.isBlank() || !it.areaCode.isBlank() } }

    /**
     * An empty list gives false because one mobile is required. For example, a valid mobile plus a
     * home number with a bad area code also gives false.
     */
    var allPhonesValid = phoneNumberList.map { it.any { it.type == PhoneNumberType.MOBILE } && it.all { isValidPhone(it.countryCode, it.areaCode, it.number, it.type == PhoneNumberType.MOBILE) } }

    val formValid: LiveData<Boolean> = CombinedLiveData(allPhonesValid, selectedAddress) { valid, address -> valid && phoneValidator.isValidDocument(address) }

    /**
     * Mobile numbers are checked without the area code, and other types are checked with it.
     */
    fun isValidPhone(countryCode: String, areaCode: String, number: String, isCellular: Boolean): Boolean {
        return if (isCellular) {
            phoneValidator.isValidMobileNumber(number, countryCode)
        } else {
            phoneValidator.isValidPhoneNumber(areaCode, number, countryCode)
        }
    }

    /**
     * Each type holds one entry, and a later call for the same type replaces it. The map is
     * changed in place, then the same instance is reassigned so LiveData emits.
     */
    fun setPhoneNumber(phoneType: PhoneNumberType, phoneModel: PhoneModel) {
        phoneNumbersByType.value?.set(phoneType, phoneModel)
        phoneNumbersByType.value = phoneNumbersByType.value
    }
}
