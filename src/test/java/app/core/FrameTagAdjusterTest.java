/*
 * Checks that FrameTagAdjuster moves the frame times of a capture-package JSON to a fixed server
 * time for the Charlie4 workflow, and hands back other workflows and unparsable text exactly as
 * given.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import aero.sita.android.core.ServerDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The capture package's frame times, moved to server time before the liveness analysis. */
@RunWith(RobolectricTestRunner.class)
public class FrameTagAdjusterTest {
    /**
     * The four frames carry no tag, DARKENED, BRIGHTENED and OTHER, with distinct timestamps 111
     * to 444, so each expected value can be made by a plain string replace.
     */
    private static String pack(String workflow) {
        return "{\"video\":{\"workflow_data\":{\"workflow\":\"" + workflow + "\",\"timestamp\":1,\"frames\":["
                + "{\"tags\":[],\"timestamp\":111},{\"tags\":[\"DARKENED\"],\"timestamp\":222},"
                + "{\"tags\":[\"BRIGHTENED\"],\"timestamp\":333},{\"tags\":[\"OTHER\"],\"timestamp\":444}]}}}";
    }

    @After
    public void unsync() {
        // Passing null after each test keeps the fixed time one test sets from reaching the next.
        ServerDate.INSTANCE.initServerDate(null);
    }

    @Test
    public void charlieFramesTakeServerTimeByTheirPhase() {
        ServerDate.INSTANCE.initServerDate(new Date(5_000_000L));
        String adjusted = FrameTagAdjuster.INSTANCE.adjustFrameTimestamps(pack("Charlie4"));
        // With server time 5,000,000 ms, the untagged frame takes 5000000, DARKENED takes 5001000
        // and BRIGHTENED takes 5002000; the OTHER frame keeps 444 and the workflow timestamp stays
        // 1.
        assertEquals(pack("Charlie4").replace("111", "5000000").replace("222", "5001000").replace("333", "5002000"),
                adjusted);
    }

    @Test
    public void otherWorkflowsAndUnreadablePackagesPassUnchanged() {
        ServerDate.INSTANCE.initServerDate(new Date(5_000_000L));
        assertEquals(pack("Foxtrot4"), FrameTagAdjuster.INSTANCE.adjustFrameTimestamps(pack("Foxtrot4")));
        assertEquals("{not json", FrameTagAdjuster.INSTANCE.adjustFrameTimestamps("{not json"));
    }
}
