package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.junit.Test;

/** The phone rules of the personal-info home step: digits-only fields, then a dialable number. */
public class PhoneRulesTest {
    private final InputValidator input = new InputValidator(new RegexChecker());
    private final PhoneValidator phone = new PhoneValidator(PhoneNumberUtil.getInstance());

    @Test
    public void requiredPartsMustBePresentAndNumeric() {
        assertTrue(input.isValidInput(null, "7700900123", "+44"));
        assertTrue(input.isValidInput("20", "79460000", "+44"));
        assertFalse(input.isValidInput(null, "", "+44"));
        assertFalse(input.isValidInput(null, "7700900123", " "));
        assertFalse(input.isValidInput(null, "7700-900123", "+44"));
        assertFalse(input.isValidInput("2O", "79460000", "+44"));
    }

    @Test
    public void numberMustBeDialableFromItsCountryCode() {
        assertTrue(phone.isValid("20", "79460000", "+44"));
        assertFalse(phone.isValid(null, "123", "+44"));
        assertFalse(phone.isValid(null, "2079460000", null));
    }
}
