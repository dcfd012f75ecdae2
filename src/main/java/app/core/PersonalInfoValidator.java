/*
 * Validation contract for personal-info input. Each method returns true or false for one kind of
 * value, or for a whole PassengerInfo.
 */
package app.core;

public interface PersonalInfoValidator {

    boolean isValidName(String name);

    boolean isValidNameWithPrefix(String prefix, String name);

    boolean isValidPhone(String phone);
    boolean isValidEmail(String email);
    boolean isValidPostalCode(String code);
    boolean isValidAddress(String line1, String line2, String street, String city);

    boolean isValidDate(String day, String month, String year);

    boolean isValid(PassengerInfo info);
}
