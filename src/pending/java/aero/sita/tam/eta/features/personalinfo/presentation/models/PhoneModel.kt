/*
 * Holds one phone entry, where only type and number must be given; area and country codes default
 * to blank and the calling country to null.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.models

import aero.sita.android.tam.traveller.model.PhoneNumberType
import app.core.Country

/**
 * isCountrySelectedByUser is a var, the only field here that can change in place after
 * construction.
 */
data class PhoneModel (
    val type: PhoneNumberType,
    val number: String,
    val areaCode: String = "",
    val countryCode: String = "",
    val countryCallingCode: Country?=null,
    var isCountrySelectedByUser:Boolean =false)
