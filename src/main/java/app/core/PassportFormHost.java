/*
 * Contract for a passport form host: per-field and section state updates, one getter per passport
 * value, plus completeness, clearing and change checks.
 */
package app.core;

interface PassportFormHost {
    void updateFieldState(boolean required, PassportField field, boolean readOnly);
    void updateSectionState(boolean visible, boolean populated);

    String getLastName();

    String getGivenName();

    String getPassportNumber();

    String getCountryOfCitizenship();

    String getIssuingAuthority();

    String getDateOfExpiration();

    String getDateOfBirth();

    boolean isComplete();
    void clearAll();
    boolean hasChanges();
}
