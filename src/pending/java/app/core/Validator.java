/*
 * Contract of boolean checks for address details, names, phone, email, postcode, date, passport
 * number, place, text, nationality and a named phone-number field.
 */
package app.core;

import aero.sita.mpclibrary.Nationality;

public interface Validator {
    boolean isValid(AddressDetails address);
    boolean isNameValid(String value);
    boolean isPhoneValid(String value);
    boolean isEmailValid(String value);
    boolean isPostcodeValid(String value);
    boolean isDateValid(String value);
    boolean isPassportValid(String number);
    boolean isPlaceValid(String value);
    boolean isTextValid(String key);
    boolean isNationalityValid(Nationality nationality);
    /**
     * Takes an app.core.PhoneNumber plus a field name, unlike the single-value checks above.
     */
    boolean isFieldValid(app.core.PhoneNumber phoneNumber, String fieldName);
}
