/*
 * Checks PassengerValidator's name, code and reference rules with one accepted and one refused
 * value each.
 */
package app.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The personal-details validator, built as its factory PmFactory builds it. */
class PassengerValidatorTest {
    private val validator = PassengerValidator(RegexChecker(), DateChecks())

    @Test
    fun plainNamesCodesAndReferencesPassAndOtherCharactersFail() {
        assertTrue(validator.isValidName("Anne-Marie"))
        // A digit fails a name; a hyphen, which a name allows, still fails a code; a '#' fails a
        // reference.
        assertFalse(validator.isValidName("J4ne"))
        assertTrue(validator.isValidCode("AUS"))
        assertFalse(validator.isValidCode("AU-S"))
        assertTrue(validator.isValidReference("PA1234567"))
        assertFalse(validator.isValidReference("PA#1234567"))
    }
}
