/*
 * Loads the profile for the view model's current travellerId and fills its contact fields from the
 * given address form state. It also stores the profile's traveller on the view model.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

class TravellerDetailsSwitchMapper(val viewModel: TravellerDetailsViewModel) :
    MapperFunction<AddressFormState?, LiveData<TravellerProfile>> {

    override fun apply(input: AddressFormState?): LiveData<TravellerProfile> {
        // travellerId is read when apply runs, so it must be set before then.
        return viewModel.travellerRepository.getApplicationById(viewModel.travellerId)
            .map { profile ->
                viewModel.traveller = profile.traveller
                // With a null input, countryOfBirth becomes an empty string and the other fields
                // become null.
                profile.countryOfBirth = input?.location?.second ?: ""
                profile.address = input?.address?.let { AddressFormatter.formatAddress(it) }
                profile.mobilePhone = input?.findTraveller(PhoneType.MOBILE)?.fullName()
                profile.homePhone = input?.findTraveller(PhoneType.HOME)?.fullName()
                profile.officePhone = input?.findTraveller(PhoneType.BUSINESS)?.fullName()
                profile.email = input?.note
                profile.aliases = input?.sections
                profile
            }
    }

}
