/*
 * Checks under Robolectric that a screen passed to an activity's dispatchOrDefer before the
 * activity resumes is held, then reported once on resume. It is reported through onActivityStarted
 * of the static ReporterDelegate.delegate. A later pause and resume must not report it again. The
 * test installs a recording delegate, and the @After method removes it.
 */
package aero.sita.tam.eta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import aero.sita.tam.eta.ui.main.settings.about.AcknowledgementsActivity;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import app.core.ActivityListener;
import app.core.AnalyticsEvent;
import app.core.AnalyticsKey;
import app.core.ReporterDelegate;
import app.core.ScreenCallbacks;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @After
    public void clearDelegate() {
        // The delegate is a static field, so a recording callback left here would keep receiving
        // reports from later tests in the same JVM.
        ReporterDelegate.delegate = null;
    }

    // A screen reported before the activity is resumed waits for onResume, and is reported once.
    @Test
    public void screenReportIsDeferredUntilResumed() {
        List<ActivityListener> reported = new ArrayList<>();
        ReporterDelegate.delegate = new ScreenCallbacks() {
            public void dispatchEvent(AnalyticsKey key, Object value) {}
            public String getScreenName() { return null; }
            public String getScreenTitle() { return null; }
            // Only this callback records. The others stay empty because the test checks only which
            // screen is reported and how many times.
            public void onActivityStarted(Activity activity, ActivityListener screen) { reported.add(screen); }
            public void onSaveState(AnalyticsEvent event, Bundle bundle) {}
            public void onTimeout(long value) {}
            public void onError(Throwable throwable) {}
        };
        ActivityListener screen = new ActivityListener() {};
        // The activity is created and started but not resumed, so the dispatchOrDefer call below
        // has to hold the screen rather than report it.
        ActivityController<AcknowledgementsActivity> controller = Robolectric.buildActivity(AcknowledgementsActivity.class).create().start();
        controller.get().dispatchOrDefer(screen);
        assertTrue(reported.isEmpty());
        controller.resume();
        assertEquals(1, reported.size());
        assertSame(screen, reported.get(0));
        // Once the screen is reported nothing stays pending, and the second resume below leaves
        // the count at one.
        assertNull(controller.get().getPendingScreen());
        controller.pause().resume();
        assertEquals(1, reported.size());
    }
}
