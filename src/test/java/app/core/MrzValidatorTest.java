/*
 * Checks MrzValidator.isValidField against the family- and given-name patterns with a limit of 40:
 * an inner apostrophe and hyphen pass, while a separator at an edge or beside a space fails.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MrzValidatorTest {
    @Test
    public void namesRefuseDoubledSeparatorsAndEdgeCharacters() {
        assertTrue(MrzValidator.INSTANCE.isValidField("O'Neil-Smith", MrzValidator.INSTANCE.getFamilyNamePattern(), 40, false));
        assertFalse(MrzValidator.INSTANCE.isValidField("Anne -Marie", MrzValidator.INSTANCE.getFamilyNamePattern(), 40, false));
        assertFalse(MrzValidator.INSTANCE.isValidField("-Jo", MrzValidator.INSTANCE.getGivenNamePattern(), 40, false));
        // With a true last argument, an empty given name is accepted.
        assertTrue(MrzValidator.INSTANCE.isValidField("", MrzValidator.INSTANCE.getGivenNamePattern(), 40, true));
    }
}
