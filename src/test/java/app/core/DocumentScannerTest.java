package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.google.android.gms.tasks.RuntimeExecutionException;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ralnevio.documentreader.api.ReaderSession;
import com.ralnevio.documentreader.api.StandInDevice;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The scan: the licence is refused; behind it, the scan completion the scanner registers maps what the reader read from the page. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScannerTest {
    static final String LINE1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    /**
     * LINE2 is 44 characters long. Index 9 holds the check digit that follows L898902C3, and the
     * wrong-digit test replaces it.
     */
    static final String LINE2 = "L898902C36UTO7408122F3404159ZE184226B<<<<<16";

    /**
     * Both lists are instance fields, so each test starts empty because JUnit builds a new
     * instance for every test.
     */
    private final List<Bundle> ocrEvents = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void reportInto() {
        // The delegate is a static field, so each test installs its own recorder before the
        // scanner reports anything.
        ReporterDelegate.delegate = new ScreenCallbacks() {
            @Override public void dispatchEvent(AnalyticsKey key, Object obj) { }
            @Override public String getScreenName() { return null; }
            @Override public String getScreenTitle() { return null; }
            @Override public void onActivityStarted(Activity activity, ActivityListener listener) { }
            @Override public void onSaveState(AnalyticsEvent event, Bundle bundle) { if (event == AnalyticsEvent.ID_OCR) ocrEvents.add(bundle); }
            @Override public void onTimeout(long value) { }
            // The start's push token request fails here (no messaging service): only the reader's errors count.
            @Override public void onError(Throwable throwable) { if (!(throwable instanceof RuntimeExecutionException)) errors.add(throwable); }
        };
    }

    @After
    public void clearDelegate() {
        // Cleared after each test so the recorder, which holds this instance's lists, stops
        // receiving reports from later tests.
        ReporterDelegate.delegate = null;
    }

    @Test
    public void readerWithoutLicenceIsRefused() {
        new DocumentScanner().init();
        // The licence failure arrives through posted main-looper work, so without idling the
        // errors list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("License is empty", errors.get(0).getCause().getMessage());
    }

    @Test
    public void scannedPageIsMappedIntoTheScanResult() {
        SingleEventLiveData<ScanResult> scan = new DocumentScanner().scan(ApplicationProvider.getApplicationContext());

        // Action 0 with a scanned page and no error is handled as a finished scan. The completion
        // comes from ReaderSession, where the scan call above registered it.
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage(LINE1 + "\n" + LINE2, null), null);
        shadowOf(Looper.getMainLooper()).idle();

        ScanResult result = scan.getValue();
        assertEquals("L898902C3", result.getId());
        assertEquals("ANNA MARIA", result.getGivenName());
        assertEquals("ERIKSSON", result.getFamilyName());
        assertEquals("F", result.getSex());
        assertEquals("1974-08-12", result.getDateOfBirth());
        assertEquals("2034-04-15", result.getDateOfExpiry());
        assertEquals("UTO", result.getNationalityCode());
        assertEquals("ZE184226B", result.getPersonalNumber());
        assertEquals("CHECKSUM", result.getAuth().get(0).getName());
        assertEquals("Passed", result.getAuth().get(0).getResult());
        // Only the latest ID_OCR bundle is checked, so earlier saves during the scan do not affect
        // the assertion.
        assertEquals("Passed", ocrEvents.get(ocrEvents.size() - 1).getString(ResultField.ID_OCR_RESULT_CHECKSUM.getParamName()));
    }

    // The optional-data field is blank ('<' fill, its check digit '<'): the page's five check digits are all reported and pass.
    @Test
    public void pageWithBlankOptionalDataPassesTheChecksum() {
        SingleEventLiveData<ScanResult> scan = new DocumentScanner().scan(ApplicationProvider.getApplicationContext());
        // Keeps the first 28 characters and appends 16 more, so the line stays at 44 characters
        // and every field keeps its position.
        String blankOptionalData = LINE2.substring(0, 28) + "<<<<<<<<<<<<<<<4";

        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage(LINE1 + "\n" + blankOptionalData, null), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Passed", scan.getValue().getAuth().get(0).getResult());
    }

    @Test
    public void pageWithAWrongCheckDigitFailsTheChecksum() {
        SingleEventLiveData<ScanResult> scan = new DocumentScanner().scan(ApplicationProvider.getApplicationContext());
        // The character at index 9 is '6'. Writing '7' there breaks only the document number's
        // check digit, and the rest of the line is unchanged.
        String wrongDocumentNumberDigit = LINE2.substring(0, 9) + "7" + LINE2.substring(10);

        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage(LINE1 + "\n" + wrongDocumentNumberDigit, null), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Failed", scan.getValue().getAuth().get(0).getResult());
        assertEquals("Failed", ocrEvents.get(ocrEvents.size() - 1).getString(ResultField.ID_OCR_RESULT_CHECKSUM.getParamName()));
    }

    @Test
    public void cancelledScanPostsNoResult() {
        SingleEventLiveData<ScanResult> scan = new DocumentScanner().scan(ApplicationProvider.getApplicationContext());

        // Action 3 with no page is handled as a cancel. No value is posted, the last OCR bundle
        // records Cancelled, and the reported error wraps a DocumentReaderException.
        ReaderSession.scannerCompletion().onCompleted(3, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(scan.getValue());
        assertEquals("Cancelled", ocrEvents.get(ocrEvents.size() - 1).getString(ResultField.ID_OCR_RESULT.getParamName()));
        assertTrue(errors.get(0) instanceof RuntimeException && errors.get(0).getCause() instanceof DocumentReaderException);
    }
}
