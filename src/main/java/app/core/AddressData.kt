package app.core

/** The postal address of an application, as its mapper from [Application2] fills it. */
typealias AddressData = Address3
