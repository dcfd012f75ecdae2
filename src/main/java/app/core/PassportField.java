package app.core;

/**
 * Enumerates the fields that a PassportFormHost needs to configure.
 */
enum PassportField {
    /**
     * Constant names are kept as written, mixed style included; renaming them changes the name()
     * values.
     */
    LastName,
    GivenName,
    Passport_number,
    CountryOfCitizenship,
    IssuingAuthority,
    DateOfExpiration,
    DateOfBirth
}
