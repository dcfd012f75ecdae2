/*
 * Passport fields that setFieldError in FormCallbacks can mark as wrong.
 */
package app.core;

enum FormField {
    LastName,
    GivenName,
    Passport_number,
    CountryOfCitizenship,
    IssuingAuthority,
    DateOfExpiration,
    DateOfBirth
}
