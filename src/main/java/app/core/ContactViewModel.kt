/*
 * Holds contact form state as LiveData: a country list loaded from source at construction, a
 * selected passenger, and phone entries keyed by type. Phone entries flow from putPhone through
 * ContactListMapper into phoneList and then into hasMobile. canSave combines hasMobile with
 * validation of the selected passenger.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import javax.inject.Inject

open class ContactViewModel @Inject constructor(

    private val source: ApplicationQueryService,

    private val validator: PersonalInfoValidator

) : BaseViewModel() {

    internal val countries = MutableLiveData<List<CountryInfo>>()

    internal var selectedPlace = MutableLiveData<PassengerInfo?>(null)

    internal val selection = selectedPlace.distinctUntilChanged()

    internal val selectedCountry = MediatorPair(countries, selection, FindCountryFunction)

    /**
     * Mobile entries are checked only by name with prefix. Other types also pass number to
     * isValidDate.
     */
    fun isValidPhone(phoneCode: String, number: String, name: String, mobile: Boolean) = when (mobile) {

        true -> validator.isValidNameWithPrefix(name, phoneCode)

        else -> validator.isValidDate(number, name, phoneCode)
    }

    var mobileFlag = MutableLiveData<Boolean>()

    var mobileEnabled = mobileFlag as LiveData<Boolean>

    private val phonesByType = MutableLiveData<MutableMap<PhoneType, AddressSelection>>(LinkedHashMap<PhoneType, AddressSelection>())

    val phonesMap = phonesByType.distinctUntilChanged()

    fun putPhone(type: PhoneType, phone: AddressSelection) {

        phonesByType.apply {

            // Assigning value again, even with the same map instance, is what lets observers such
            // as phoneList see the put. Changing the map alone would not notify them.
            value = value.apply {
                // The map starts non-null. If value were null, the put would simply be skipped.
                this?.put(type, phone)
            }
        }
    }

    val phoneList = phonesByType.map(ContactListMapper)

    var hasMobile: LiveData<Boolean> = phoneList.map { phones ->

        when {

            // The result is false when there is no mobile entry. Otherwise every listed entry,
            // mobile or not, must validate; for example, one valid mobile plus one invalid
            // landline gives false.
            phones.any { it.addressType == PhoneType.MOBILE } -> phones.all {

                isValidPhone(it.code, it.line, it.displayName, it.addressType == PhoneType.MOBILE)
            }

            else -> false
        }
    }

    val canSave = MediatorPair(hasMobile, selectedPlace) { B: Boolean, P: PassengerInfo? ->

        B && validator.isValid(P)
    }

    init {

        countries.value = source.templates
    }
}
