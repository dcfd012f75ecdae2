package app.core;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostTestApp.class)
public class SecurityCheckerTest {
    // Every device check is a hidden class and method; none can be had, so neither result passes.
    @Test
    public void bothChecksRestOnHiddenLookupsAndFail() {
        IssueStatusDelegate.INSTANCE.setDelegate(new SecurityChecker());
        assertThrows(UnsupportedOperationException.class, IssueStatusDelegate.INSTANCE::getIssueStatus);
        assertThrows(UnsupportedOperationException.class, IssueStatusDelegate.INSTANCE::getScanStatus);
    }
}
