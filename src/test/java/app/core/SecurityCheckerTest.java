package app.core;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckerTest {
    // The start (EtaApplication.onCreate) sets SecurityChecker as the integrity checker; every device
    // check is a hidden class and method, none can be had, so neither result passes (the splash screen stops there,
    // StartJobsTest).
    @Test
    public void bothChecksRestOnHiddenLookupsAndFail() {
        assertThrows(UnsupportedOperationException.class, IssueStatusDelegate.INSTANCE::getIssueStatus);
        assertThrows(UnsupportedOperationException.class, IssueStatusDelegate.INSTANCE::getScanStatus);
    }
}
