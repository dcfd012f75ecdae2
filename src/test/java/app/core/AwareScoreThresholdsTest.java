/*
 * Tests how a face-match threshold is picked from age bands held as JSON in the config store. Each
 * band has a min, a max and a threshold. An age inside a band, with both ends included, gets that
 * band's threshold, and an age outside every band gets the default. Unreadable config is expected
 * to yield 999.0 and to report exactly one error to the logger.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The face-match threshold that the add-traveller face step takes from the document's age band. */
public class AwareScoreThresholdsTest {
    private static final String KEY = "awareScoreFRRThresholdRanges";

    @After
    public void clear() {
        // Removes the band config and the capturing logger so that neither leaks into later tests.
        ConfigStore.INSTANCE.getStore().remove(KEY);
        ErrorReporter.setLogger(null);
    }

    @Test
    public void bandsAreInclusiveAndAnUnmatchedAgeGetsTheDefault() {
        ConfigStore.INSTANCE.getStore().put(KEY,
                "[{\"min\":0,\"max\":5,\"threshold\":0.01},{\"min\":6,\"max\":10,\"threshold\":0.002}]");
        assertEquals(0.01, AwareScoreThresholds.INSTANCE.thresholdFor(0), 0);
        assertEquals(0.01, AwareScoreThresholds.INSTANCE.thresholdFor(5), 0);
        assertEquals(0.002, AwareScoreThresholds.INSTANCE.thresholdFor(6), 0);
        // Age 11 lies above the last band's max of 10, so no band matches it.
        assertEquals(AwareScoreThresholds.INSTANCE.getDefaultThreshold(), AwareScoreThresholds.INSTANCE.thresholdFor(11), 0);
    }

    @Test
    public void unreadableConfigGivesTheDefaultAndIsReported() {
        List<Throwable> reported = new ArrayList<>();
        ErrorReporter.setLogger(new AnalyticsLogger() {
            public void logEvent(String name, Bundle params) { }
            public void logEvent(AnalyticsEvent name, Bundle params) { }
            public void logError(Throwable t) { reported.add(t); }
        });
        ConfigStore.INSTANCE.getStore().put(KEY, "not a list");
        assertEquals(999.0, AwareScoreThresholds.INSTANCE.thresholdFor(3), 0);
        assertTrue(reported.size() == 1);
    }
}
