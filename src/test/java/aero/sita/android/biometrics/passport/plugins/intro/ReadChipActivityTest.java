/*
 * These tests drive ReadChipActivity under Robolectric in one of three ways: handing
 * onRfidReadingFinished a chip result built by StandInDevice.readChip, switching the NFC adapter
 * off before start, or letting the main looper run past the read timeout. A ScreenCallbacks
 * delegate installed before each test collects ID_NFC analytics bundles into events and reported
 * throwables into errors. Each test then checks the activity's result code, whether it is
 * finishing, and the first NFC event.
 */
package aero.sita.android.biometrics.passport.plugins.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.core.ActivityListener;
import app.core.AnalyticsEvent;
import app.core.AnalyticsKey;
import app.core.ReporterDelegate;
import app.core.ResultField;
import app.core.ScreenCallbacks;

import com.ralnevio.documentreader.api.Accessor;
import com.ralnevio.documentreader.api.StandInDevice;
import com.ralnevio.documentreader.api.enums.eRFID_ErrorCodes;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The chip read screen, behind the licence check: the reading the SDK hands to the screen is computed by the stand-in from the chip's data groups. */
@RunWith(RobolectricTestRunner.class)
public class ReadChipActivityTest {
    /**
     * Used as the scanned key, and also as the chip data in the passing read.
     */
    static final String MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F3404159ZE184226B<<<<<16";
    /**
     * Shares its first line with MRZ but has a different second line, so reading it with MRZ as
     * the other argument gives a chip that does not match the key.
     */
    static final String OTHER_PASSPORT = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nX123456785UTO7408122F3501014<<<<<<<<<<<<<<<6";

    /**
     * JUnit builds a new test instance per test, so this list starts empty each time. Tests read
     * index 0, so they rely on the NFC event being the first ID_NFC bundle saved.
     */
    private final List<Bundle> events = new ArrayList<>();
    /**
     * Holds every throwable passed to onError, including those reported while the activity starts
     * up.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void reportInto() {
        // The delegate lives on a singleton, so it is replaced before every test; otherwise
        // reports would go to a previous test's lists.
        ReporterDelegate.INSTANCE.setDelegate(new ScreenCallbacks() {
            @Override public void dispatchEvent(AnalyticsKey key, Object obj) { }
            @Override public String getScreenName() { return null; }
            @Override public String getScreenTitle() { return "traveller-1"; }
            @Override public void onActivityStarted(Activity activity, ActivityListener listener) { }
            // Only ID_NFC events are kept, so other screen events cannot shift the index the tests
            // read.
            @Override public void onSaveState(AnalyticsEvent event, Bundle bundle) { if (event == AnalyticsEvent.ID_NFC) events.add(bundle); }
            @Override public void onTimeout(long value) { }
            @Override public void onError(Throwable throwable) { errors.add(throwable); }
        });
    }

    private ActivityController<ReadChipActivity> start() {
        // The attempt number 2 put here is the value the passing test expects back under
        // ID_NFC_ATTEMPT_NO.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReadChipActivity.class).putExtra("arg_nfc_attempt_no", 2);
        // setup() runs the full create, start and resume sequence, so the activity is already
        // waiting for a chip when a test calls it.
        return Robolectric.buildActivity(ReadChipActivity.class, intent).setup();
    }

    @Test
    public void chipReadWithTheScannedKeyPassesAndIsCarriedOn() {
        ReadChipActivity activity = start().get();
        DocumentReaderResults chip = StandInDevice.readChip(MRZ, MRZ, null);

        activity.onRfidReadingFinished(chip);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The activity passes the same results object on to Accessor, not a copy.
        assertSame(chip, Accessor.INSTANCE.getResults());
        Bundle event = events.get(0);
        assertEquals("Passed", event.getString(ResultField.ID_NFC_RESULT.getParamName()));
        assertEquals("Passed", event.getString(ResultField.ID_NFC_RESULT_BAC.getParamName()));
        assertEquals(2, event.getInt(ResultField.ID_NFC_ATTEMPT_NO.getParamName()));
    }

    @Test
    public void chipOfAnotherPassportFailsItsAccessAndAsksForARetry() {
        ReadChipActivity activity = start().get();
        // Only errors reported after this point are counted by the assertion at the end.
        errors.clear(); // the app's start reports its push-token fetch, which has no backend here

        activity.onRfidReadingFinished(StandInDevice.readChip(MRZ, OTHER_PASSPORT, null));

        // 1000 is the result code the activity uses to ask for another attempt. The timeout test
        // sees it too.
        assertEquals(1000, shadowOf(activity).getResultCode());
        Bundle event = events.get(0);
        assertEquals("Failed", event.getString(ResultField.ID_NFC_RESULT.getParamName()));
        // The error code is stored as the string form of the enum constant.
        assertEquals(String.valueOf(eRFID_ErrorCodes.RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE), event.getString(ResultField.ID_NFC_RESULT_CODE.getParamName()));
        assertNotNull(event.getString(ResultField.ID_NFC_RESULT_DESC.getParamName()));
        // The access failure is reported exactly once.
        assertEquals(1, errors.size());
    }

    @Test
    public void nfcSwitchedOffClosesTheReadWithoutAResult() {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // The device must report NFC hardware, so that the disabled adapter rather than a missing
        // one is what the activity meets.
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(context)).setEnabled(false);

        ReadChipActivity activity = start().get();

        // The activity ends during setup itself, before any chip is offered.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The event is still saved, but with no ID_NFC_RESULT entry, so getString returns null.
        assertEquals(null, events.get(0).getString(ResultField.ID_NFC_RESULT.getParamName()));
    }

    @Test
    public void noChipWithinTheTimeoutEndsTheReadForARetry() {
        ReadChipActivity activity = start().get();

        // Robolectric's clock is moved 100 ms past timeoutMillis, so the delayed timeout posted at
        // start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ReadChipActivity.timeoutMillis + 100));

        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals("Timeout", events.get(0).getString(ResultField.ID_NFC_RESULT.getParamName()));
    }
}
