/*
 * Checks the PersonalInfoValidator that ValidationRules2 assembles from phone, input and text
 * validators; each test gives an accepted value, then refused ones that each change one part.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal-info validator, built from its three rule sets as PersonalInfoRepositoryModule builds it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoRulesTest {
    private final PersonalInfoValidator rules = new ValidationRules2(
            new PhoneValidator(PhoneNumberUtil.getInstance()),
            new InputValidator(new RegexChecker()),
            new TextValidator(new RegexChecker()));

    @Test
    public void homeAddressRefusesEmptyRequiredFieldsAndBadNames() {
        assertTrue(rules.isValidAddress("London", "England", "Greater London", "1 High St"));
        // A blank third argument counts as empty, so whitespace alone does not fill this required
        // field.
        assertFalse(rules.isValidAddress("London", "England", " ", "1 High St"));
        assertFalse(rules.isValidAddress("London", "England", "Greater London", ""));
        // A digit in the first argument, or a doubled hyphen in the second, makes the whole
        // address fail.
        assertFalse(rules.isValidAddress("L0ndon", "England", "Greater London", "1 High St"));
        assertFalse(rules.isValidAddress("London", "England--Wales", "Greater London", "1 High St"));
    }

    @Test
    public void emailMustBeAnAddressOfAtMost44Characters() {
        assertTrue(rules.isValidPostalCode("jane.doe@example.com"));
        assertFalse(rules.isValidPostalCode("jane.doe@"));
        assertFalse(rules.isValidPostalCode(null));
        // This address is 45 characters long, one past the limit of 44 in the test's name, so it
        // fails while the 20-character one passes.
        assertFalse(rules.isValidPostalCode("abcdefghijabcdefghijabcdefghijabc@example.com"));
    }

    @Test
    public void phoneAndPlaceNeedEveryRequiredPart() {
        assertTrue(rules.isValidDate("20", "79460000", "+44"));
        // The letter O in place of zero fails either part, and an empty first part with only three
        // digits in the second is still refused.
        assertFalse(rules.isValidDate("", "7946OOOO", "+44"));
        assertFalse(rules.isValidDate("2O", "79460000", "+44"));
        assertFalse(rules.isValidDate("", "", "+44"));
        assertFalse(rules.isValidDate("", "123", "+44"));
        assertTrue(rules.isValid(new PassengerInfo(null, null, "Doe", "jane@example.com", "+447700900123", null, null, null)));
        // The fifth PassengerInfo value is required: an empty one fails, as does a null info.
        assertFalse(rules.isValid(new PassengerInfo(null, null, "Doe", "jane@example.com", "", null, null, null)));
        assertFalse(rules.isValid(null));
    }
}
