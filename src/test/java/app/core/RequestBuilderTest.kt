/*
 * Tests `RequestBuilder`. One test builds a traveller record that fills every profile section, and
 * expects payload building to stop with an `UnsupportedOperationException` rather than return. The
 * other checks `toIso3Country`, which maps a detected two-letter country to its three-letter code.
 */
package app.core

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestBuilderTest {

    /**
     * The whole profile (device, app, notices, documents, captures, personal info, application with
     * payment, thresholds, answers) is built from the record; the payload then stops at its hidden
     * form key, as the code does.
     */
    @Test
    fun payloadIsBuiltFromTheRecordUpToItsHiddenFormKey() {
        // `RequestBuilder` reads device data through `AppSession.context`, and the Android id
        // comes from `Settings.Secure`, so both are set before building.
        AppSession.context = ApplicationProvider.getApplicationContext()
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<Context>().contentResolver, Settings.Secure.ANDROID_ID, "a1")
        // The street line holds a CRLF, so the address part is built from a multi-line value.
        val address = PostalAddress("1 Main St\r\nFlat 2", "Sydney", "NSW", "2000", "Australia", "AU")
        val phone = PhoneNumber("+61", "400000000")
        val payment = Payment(PaymentMethod2.CARD, "tx-1", 1_700_000_000_000L, emptyList())
        val record = TravellerRecord().apply {
            traveller = Note(count = 2, timestamp = 1_700_000_000_000L, text = "declaration")
            travelDocument = listOf(IdDocument(id = 7, number = "PA1234567", dateOfBirth = "1990-01-01",
                verified = true, flagged = true, photoData = "aGVsbG8="))
            biometrics = listOf(FaceCapture(1, true, "0.9", "face", "aGVsbG8=", 0L, "{\"a\":1}", "wf", true, 10L))
            faceVerification = listOf(FaceVerification(7, "MATCH", 0.8, 1))
            personalInfo = PersonalInfo(1, "AUS", emptyList(), address, "a@b.c", NotificationChannel2.Email, listOf(phone))
            application = listOf(Application2(1, ApplicationType.CONVICTION,
                listOf(Question(QuestionId.CRIMINAL, "NO", emptyList())), address,
                ContactDetails("Ann", phone, "a@b.c"), payment, "AU"))
        }

        // Building is expected to fail at the form key with this exception and message, after the
        // earlier sections are built.
        val error = assertThrows(UnsupportedOperationException::class.java) {
            RequestBuilder.buildPayload(record, "uid-1", "127.0.0.1")
        }
        assertEquals("hidden: not decoded", error.message)
    }

    @Test
    fun detectedCountryIsSentAsIso3AndUnknownCodesAsGiven() {
        with(RequestBuilder) {
            // A lowercase code still maps, so "au" gives "AUS". A code with no match comes back
            // unchanged, and null gives an empty string.
            assertEquals("AUS", "au".toIso3Country())
            assertEquals("Atlantis", "Atlantis".toIso3Country())
            assertEquals("", null.toIso3Country())
        }
    }
}
