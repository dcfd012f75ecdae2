package app.core

/**
 * The address record under the name its address callers use: PassengerInfo holds an address in
 * its fields (place name, full address, line, city, country, country code, state, postal code; see
 * AddressFormatter and PlacesSearch).
 */
typealias AddressDetails = PassengerInfo
