package app.core

/** The contact person of an application, as its mapper from [Application2] fills it. */
typealias PersonalDetails = ContactModel
