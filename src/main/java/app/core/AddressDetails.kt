package app.core

/**
 * The address record under the name its address callers use: PassengerInfo holds an address in
 * its fields (place name, full address, line, city, country, country code, state, postal code; see
 * AddressFormatter and PlacesSearch).
 */
typealias AddressDetails = PassengerInfo

// The address form's names for the fields, in PlacesSearch's order.
val AddressDetails.name get() = firstName
val AddressDetails.formattedAddress get() = middleName
val AddressDetails.street get() = lastName
val AddressDetails.city get() = email
val AddressDetails.country get() = phone
val AddressDetails.countryCode get() = nationality
val AddressDetails.region get() = passport
val AddressDetails.postcode get() = code
