/*
 * Validates phone input parts with character-class checks through RegexChecker.Companion.matches.
 * The country code may hold plus signs and digits; the number and the area code may hold only
 * digits. isValidInput runs the checks in a fixed order and stops at the first failure.
 */
package app.core;

import javax.inject.Inject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class InputValidator {

    private final RegexChecker validator;


    @Inject
    public InputValidator(RegexChecker regexChecker) {
        Intrinsics.checkNotNullParameter(regexChecker, "");
        this.validator = regexChecker;
    }

    /**
     * countryCode and number are required and checked first. areaCode is optional: null or blank is accepted,
     * anything else faces the digits pattern.
     */
    public final boolean isValidInput(String areaCode, String number, String countryCode) {


        // The country code goes through isValidPhone, the check that allows the plus sign; a false
        // result here skips the number and area code checks.
        if (!isValidPhone(countryCode)) {
            return false;
        }

        if (!isValidDigits(number)) {
            return false;
        }

        // A null or blank area code skips the check, so ("", "123", "+1") is accepted as long as
        // the other two parts pass.
        if (areaCode != null && !StringsKt.isBlank(areaCode)) {
            Intrinsics.checkNotNullParameter(areaCode, "");


            if (RegexChecker.Companion.matches(areaCode, "[^0-9]")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Null or blank input returns false before any pattern is tried; otherwise the value is
     * rejected when matches reports true for the class of characters other than plus and digits.
     */
    public final boolean isValidPhone(String value) {
        boolean notBlank = value != null && !StringsKt.isBlank(value);

        if (!notBlank) {
            return notBlank;
        }

        Intrinsics.checkNotNullParameter(value, "");


        if (RegexChecker.Companion.matches(value, "[^+0-9]")) {
            return false;
        }

        return true;
    }

    /**
     * Same steps as isValidPhone, but the allowed class leaves out the plus sign, so only digits
     * remain.
     */
    public final boolean isValidDigits(String value) {
        boolean notBlank = value != null && !StringsKt.isBlank(value);

        if (!notBlank) {
            return notBlank;
        }

        Intrinsics.checkNotNullParameter(value, "");


        if (RegexChecker.Companion.matches(value, "[^0-9]")) {
            return false;
        }

        return true;
    }
}
