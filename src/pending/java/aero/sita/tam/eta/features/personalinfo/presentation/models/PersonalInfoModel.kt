/*
 * Bundles personal details into one immutable value; every field has a default, so
 * PersonalInfoModel() gives an empty record with null birth country, no aliases or phones, a
 * default address and a blank email.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.models

import aero.sita.android.core.data.AliasModel
import aero.sita.android.core.places.data.AddressModel
import aero.sita.mpclibrary.Nationality

data class PersonalInfoModel(
    val countryOfBirth: Nationality? = null,
    val alias: List<AliasModel> = emptyList(),
    val address: AddressModel = AddressModel(),
    val email: String = "",
    val phone: List<PhoneModel> = emptyList()
)
