package aero.sita.android.tam.ui

import aero.sita.sif.temp.SitaSDK
import aero.sita.tam.eta.sif.ui.SIFReadChipIntroActivity
import aero.sita.tam.eta.sif.ui.SIFScanIntroActivity
import aero.sita.tam.eta.remoteconfig.ExternalLink
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import android.app.Activity
import android.os.Bundle
import app.core.ActivityListener
import app.core.AnalyticsEvent
import app.core.ConfigStore
import aero.sita.android.biometrics.passport.plugins.intro.ReadChipActivity
import app.core.AnalyticsKey
import app.core.ReporterDelegate
import app.core.ResultField
import app.core.ScreenCallbacks
import app.core.ServerTimeHolder
import app.core.ValidationRule
import app.core.ValidityChecker
import app.core.ValuePair
import app.core.NfcChipReadActivity
import app.core.ServiceLocator
import app.core.ValidationResult2
import aero.sita.tam.eta.ui.main.MainActivity
import app.core.data.unlockApp
import com.ralnevio.documentreader.api.ReaderSession
import com.ralnevio.documentreader.api.StandInDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.After
import app.core.CardAsyncOps
import app.core.CountryRuleKey
import app.core.Note
import app.core.CountryRules
import app.core.DocumentResultsMapper
import app.core.DocumentViewModel
import app.core.IdDocument
import app.core.KeyValuePair
import backend.TestBackend
import com.ralnevio.documentreader.api.Accessor
import java.util.EnumMap
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowNfcAdapter
import android.widget.TextView
import java.util.Date

/**
 * The scan intro's passport rules, with the Application of the manifest. From the main screen the
 * start opens (it stops in onResume at a hidden flag), the add-traveller screen reads its traveller under a
 * hidden key as it opens (TravellerActivity.onCreate) and stops there, as the code does; the scan intro is
 * then built with the intent AddTravellerActivity.startScanIntro builds, less that hidden key. Its onCreate
 * stops where it reads the traveller key through a hidden string, as the code does; from there the
 * screen's own scan (the completion its scanner registers, called with the page the stand-in read) runs
 * its checks.
 */
@RunWith(RobolectricTestRunner::class)
class ScanIntroJobTest {
    private val line1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
    private val good = "L898902C36UTO7408122F3404159ZE184226B<<<<<16"

    private val validations = mutableListOf<Bundle>()

    @Before
    fun rules() {
        unlockApp()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { main.resume() }
        val stop = assertThrows(RuntimeException::class.java) {
            Robolectric.buildActivity(AddTravellerActivity::class.java, Intent(main.get(), AddTravellerActivity::class.java)).create()
        }
        assertTrue(stop.stackTrace.any { it.className.startsWith(TravellerActivity::class.java.name) && it.methodName == "onCreate" })
        ReporterDelegate.delegate = object : ScreenCallbacks {
            override fun dispatchEvent(analyticsKey: AnalyticsKey, obj: Any?) {}
            override fun getScreenName(): String? = null
            override fun getScreenTitle(): String? = null
            override fun onActivityStarted(activity: Activity, activityListener: ActivityListener) {}
            override fun onSaveState(analyticsEvent: AnalyticsEvent, bundle: Bundle) {
                if (analyticsEvent == AnalyticsEvent.ID_APP_VALIDATION) validations.add(bundle)
            }
            override fun onTimeout(value: Long) {}
            override fun onError(throwable: Throwable) {}
        }
        ServerTimeHolder.setDate(Date())
        // The rules the app's remote config sets up (RemoteConfigLoader2.configurePrimaryChecks).
        ValidityChecker.setPrimaryChecks(listOf(
            ValidationRule.PrimaryNationalityRule(listOf(ValuePair("UTO", "Utopia"))),
            ValidationRule.DateOfExpiryRule(),
            ValidationRule.ChecksumRule()))
    }

    /** The SDK facade is the app's singleton: later tests in this JVM find it as before this one. */
    @After
    fun clearFacade() {
        for (name in listOf("applicationContext", "documentModule", "uiConfig", "optionalConfig", "analytics")) {
            SitaSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun scanIntro(extras: Intent.() -> Unit = {}) = scanIntro(ExtendScanIntroActivity::class.java, extras)

    private fun <T : ExtendScanIntroActivity> scanIntro(screen: Class<T>, extras: Intent.() -> Unit = {}): T {
        val intent = Intent(ApplicationProvider.getApplicationContext(), screen)
            .putExtra("arg_additional_passport", false).putExtra("arg_cancelable", true)
            .putExtra("arg_is_visa_check", false).apply(extras)
        val controller = Robolectric.buildActivity(screen, intent)
        // past the strings of the older numbering that it reads first, onCreate stops in the hidden key's decoder
        val stop = assertThrows(ArrayIndexOutOfBoundsException::class.java) { controller.create() }
        assertTrue(stop.stackTrace.any { it.className.startsWith(ExtendScanIntroActivity::class.java.name) && it.methodName == "decryptString" })
        controller.start().resume()
        return controller.get()
    }

    private fun scan(activity: ExtendScanIntroActivity, line2: String, nationality: String = "UTO", issuer: String = "UTO") {
        activity.onContinueClick()
        val page = line1.replaceRange(2, 5, issuer) + "\n" + line2.replaceRange(10, 13, nationality)
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage(page, null), null)
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowDialog.getLatestDialog() != null || shadowOf(activity).peekNextStartedActivity() != null) return
            Thread.sleep(20)
        }
    }

    private fun refusal(): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val title = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text
        return "$title: " + dialog.findViewById<TextView>(android.R.id.message)!!.text
    }

    // The good page goes on to the chip read intro, whose onCreate stops at its hidden traveller key
    // as the code does; from there continuing opens the chip read, and the chip the stand-in read (with the
    // scanned page's BAC key) is checked and carried back through the intro to the scan intro.
    @Test
    fun goodPageGoesOnToTheChipReadWhichIsCheckedAndCarriedBack() {
        // The image quality rule the app's remote config sets for the chip read.
        ConfigStore.store["regulaVIZPageQA"] = "{\"VIZ_IMAGE_GLARES\":1}"
        ValidityChecker.setSecondaryChecks(listOf(ValidationRule.PassportImageQualityRule(true)))
        val scanIntro = scanIntro()
        scan(scanIntro, good)
        val chipIntent = shadowOf(scanIntro).nextStartedActivityForResult
        assertEquals(ExtendReadChipIntroActivity::class.java.name, chipIntent.intent.component!!.className)
        assertEquals("UTO", chipIntent.intent.getStringExtra("arg_issuing_state_code"))

        val controller = Robolectric.buildActivity(ExtendReadChipIntroActivity::class.java, chipIntent.intent)
        val stop = assertThrows(RuntimeException::class.java) { controller.create() }
        assertTrue(stop.stackTrace.any { it.className.startsWith(ExtendReadChipIntroActivity::class.java.name) && it.methodName == "onCreate" })
        val intro = controller.start().resume().get()
        intro.onContinueClick()
        val readIntent = shadowOf(intro).nextStartedActivityForResult
        assertEquals(ReadChipActivity::class.java.name, readIntent.intent.component!!.className)
        val read = Robolectric.buildActivity(ReadChipActivity::class.java, readIntent.intent).setup().get()
        val page = "$line1\n$good"
        read.onRfidReadingFinished(StandInDevice.readChip(page, page, null))
        assertEquals(Activity.RESULT_OK, shadowOf(read).resultCode)

        shadowOf(intro).receiveResult(readIntent.intent, shadowOf(read).resultCode, shadowOf(read).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(intro).resultCode)
        shadowOf(scanIntro).receiveResult(chipIntent.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        assertTrue(scanIntro.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanIntro).resultCode)
    }

    // The image quality rule of the chip read, with no page-quality setting in the config, enables no check:
    // a scan that reports a failed glare check still passes.
    @Test
    fun imageQualityRuleWithoutItsSettingEnablesNoCheck() {
        ConfigStore.store.remove("regulaVIZPageQA")
        val page = IdDocument().apply { images = listOf(KeyValuePair(0, 0)) }
        assertTrue(ValidationRule.PassportImageQualityRule(true).validate(page))
    }

    // The accepted scan goes back to the add-traveller screen, which opens the confirmation for the new scan
    // (no stored id). PassportConfirmActivity is a TravellerActivity: its onCreate reads the traveller under a
    // hidden key first and stops there, as the code does, before its views are set. Nothing of the screen runs
    // past that point; from there the test goes on through what its onCreate and Confirm do with the page the
    // reader kept: the page mapped to the passport (the fields the screen shows), the national ID that the issuing
    // state's rule asks for entered, and the flagged passport stored and read back by the screen's model.
    @Test
    fun passportConfirmStopsAtItsHiddenTravellerKeyThenTheScannedPassportIsStored() {
        ValidityChecker.setPrimaryChecks(listOf(ValidationRule.ChecksumRule()))
        CountryRules.load(EnumMap(mapOf(CountryRuleKey.NATIONAL_ID to """{"DNK":1}""")))
        scan(scanIntro(), "L898902C36DNK7408122F3404159<<<<<<<<<<<<<<04", "DNK", "DNK")
        val intent = Intent(ApplicationProvider.getApplicationContext(), PassportConfirmActivity::class.java)
            .putExtra("arg_additional_passport", false).putExtra("arg_travel_document_id", -1L)
            .putExtra("arg_rescan_attempt", 0).putExtra("arg_cancelable", true).putExtra("arg_is_visa_check", false)
        val stop = assertThrows(RuntimeException::class.java) {
            Robolectric.buildActivity(PassportConfirmActivity::class.java, intent).create()
        }
        assertTrue(stop.stackTrace.any { it.className.startsWith(TravellerActivity::class.java.name) && it.methodName == "resolveExtraKey" })
        assertTrue(stop.stackTrace.any { it.className == PassportConfirmActivity::class.java.name && it.methodName == "onCreate" })

        // The traveller the add-traveller screen holds (its id travels under the hidden key).
        val travellerId = TestBackend.await(CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")))!!
        val passport = IdDocument(DocumentResultsMapper.mapResults(Accessor.results!!)!!, true, travellerId)
        assertEquals(listOf("ERIKSSON", "ANNA MARIA", null), listOf(passport.surname, passport.givenName, passport.mrz))
        val rule = ValidationRule.NationalIdRule(CountryRules.getNationalIds(true), CountryRules.getNationalIds(false), false)
        assertFalse(rule.validate(passport))
        passport.mrz = "120874XXXX"
        assertTrue(rule.validate(passport))
        passport.flagged = true
        val id = TestBackend.await(DocumentViewModel.insertPassport(passport))!!
        val stored = TestBackend.await(DocumentViewModel.getPassport(id))!!
        assertEquals(listOf("ERIKSSON", "ANNA MARIA", "120874XXXX"), listOf(stored.surname, stored.givenName, stored.mrz))
        assertTrue(stored.flagged)
        assertEquals(travellerId, stored.version)
    }

    @Test
    fun eachBadPageIsRefusedWithItsMessage() {
        val expired = "L898902C36UTO7408122F2004150ZE184226B<<<<<18"
        val wrongCheckDigit = good.substring(0, 9) + "7" + good.substring(10)
        val cases = listOf(
            listOf(expired, "UTO", "Passport expired", "Passport expiry date"),
            listOf(good, "NLD", "Passport country not eligible", "Eligible nationality"),
            listOf(wrongCheckDigit, "UTO", "Unable to verify passport information", "Checksum"))
        for ((line2, nationality, title, failedRule) in cases) {
            ShadowDialog.reset()
            val activity = scanIntro()
            scan(activity, line2, nationality)
            assertTrue(refusal(), refusal().startsWith(title))
            assertEquals(failedRule, validations.last().getString(ResultField.ID_APP_VALIDATION_RESULT_DESC.paramName))
        }
    }

    @Test
    fun extraPassportWithAnotherBirthYearIsRefused() {
        val activity = scanIntro {
            putExtra("arg_additional_passport", true)
            putExtra("arg_primary_passport_dob", "1980-01-01")
        }
        scan(activity, good)
        assertTrue(refusal(), refusal().startsWith("Invalid additional passport"))
    }

    @Test
    fun nationalIdMustMatchTheBirthDateForItsIssuingState() {
        ValidityChecker.setPrimaryChecks(listOf(ValidationRule.NationalIdRule(listOf("DNK", "MYS"))))
        val pages = listOf(
            Triple("DNK", "L898902C36DNK7408122F3404159120874XXXX<<<<80", true),
            Triple("DNK", "L898902C36DNK7408122F3404159130874XXXX<<<<16", false),
            Triple("MYS", "L898902C36MYS7408122F3404159740812145678<<78", true),
            Triple("MYS", "L898902C36MYS7408122F3404159740813145678<<80", false))
        for ((state, line2, accepted) in pages) {
            ShadowDialog.reset()
            val activity = scanIntro()
            scan(activity, line2, state, state)
            if (accepted) assertTrue(line2, shadowOf(activity).nextStartedActivity != null)
            else assertTrue(refusal(), refusal().startsWith("Unable to verify passport information"))
        }
    }

    /** The scan service the start registers, prepared as the splash screen's view model prepares it. */
    private fun startedService() {
        ServiceLocator.initialize()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // The add-traveller chain's scan intro SIFScanIntroActivity, opened by intent. Its onCreate stops
    // in ExtendScanIntroActivity's at the hidden traveller key, as the code does, before its content is set;
    // its scan goes on to its own chip intro, and the chip intro's OK hands the page that the SDK's reader
    // holds (SIFAccessor) to the plugin's reader (Accessor) and closes the scan intro with RESULT_OK. A page
    // that cannot be verified offers its video: the configured scan link.
    @Test
    fun sifScanIntroGoesOnToItsChipIntroAndHandsOnTheReadPage() {
        ConfigStore.store[ExternalLink.SCAN_PASSPORT.name] = "https://videos.example/scan"
        val refusing = scanIntro(SIFScanIntroActivity::class.java)
        scan(refusing, good.substring(0, 9) + "7" + good.substring(10))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals(Uri.parse("https://videos.example/scan"), shadowOf(refusing).nextStartedActivity.data)

        ShadowDialog.reset()
        val scanIntro = scanIntro(SIFScanIntroActivity::class.java)
        scan(scanIntro, good)
        val chipIntent = shadowOf(scanIntro).nextStartedActivityForResult
        assertEquals(SIFReadChipIntroActivity::class.java.name, chipIntent.intent.component!!.className)
        startedService()
        val read = Accessor.results!!
        shadowOf(scanIntro).receiveResult(chipIntent.intent, Activity.RESULT_OK, Intent())
        assertTrue(scanIntro.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanIntro).resultCode)
        assertNotSame(read, Accessor.results)
        assertEquals(read.rawResult, Accessor.results!!.rawResult)
    }

    // SIFReadChipIntroActivity, opened with the intent its scan intro builds; its onCreate stops in
    // ExtendReadChipIntroActivity's at the hidden traveller key, as the code does. Back from the NFC settings
    // with NFC on, it opens the chip read with its attempt number; a failed read (1000) whose chip check passes
    // keeps it open for two attempts and closes it with RESULT_OK on the third; a failed check closes it at
    // once with the check under validate_result; its Cancel closes it with no result. The page is a US passport whose
    // number starts with a digit.
    @Test
    fun sifChipIntroRetriesFailedReadsAndHandsBackAFailedCheck() {
        val scanIntro = scanIntro(SIFScanIntroActivity::class.java)
        scan(scanIntro, "1234567897UTO7408122F3404159ZE184226B<<<<<14", issuer = "USA")
        val chipIntent = shadowOf(scanIntro).nextStartedActivityForResult.intent
        startedService()
        // the document that the chip intro's US number check reads: the scanned number, led by a digit
        val scanned = SitaSDK.documentModule.getTravelDocument()
        assertEquals(listOf("USA", "123456789"), listOf(scanned.issuingState, scanned.documentNumber))
        fun chipIntro(): SIFReadChipIntroActivity {
            val controller = Robolectric.buildActivity(SIFReadChipIntroActivity::class.java, chipIntent)
            val stop = assertThrows(RuntimeException::class.java) { controller.create() }
            assertTrue(stop.stackTrace.any { it.className.startsWith(ExtendReadChipIntroActivity::class.java.name) && it.methodName == "onCreate" })
            return controller.start().resume().get()
        }
        // A device with NFC, switched on: the NFC manager that the app made as it started is made again.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService(Context.NFC_SERVICE, NfcManager(app))

        val intro = chipIntro()
        shadowOf(NfcAdapter.getDefaultAdapter(intro)).setEnabled(true)
        shadowOf(intro).callOnActivityResult(20002, Activity.RESULT_CANCELED, null)
        val read = shadowOf(intro).nextStartedActivityForResult
        assertEquals(NfcChipReadActivity::class.java.name, read.intent.component!!.className)
        assertEquals(listOf(10000, 1), listOf(read.requestCode, read.intent.getIntExtra(NfcChipReadActivity.ARG_NFC_ATTEMPT_NO, 0)))
        repeat(2) {
            shadowOf(intro).callOnActivityResult(10000, 1000, null)
            assertFalse(intro.isFinishing)
        }
        shadowOf(intro).callOnActivityResult(10000, 1000, null)
        assertTrue(intro.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(intro).resultCode)

        ValidityChecker.setSecondaryChecks(listOf(ValidationRule.PrimaryNationalityRule(listOf(ValuePair("NLD", "Netherlands")))))
        val refused = chipIntro()
        shadowOf(refused).callOnActivityResult(10000, 1000, null)
        assertTrue(refused.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
        assertFalse((shadowOf(refused).resultIntent.getSerializableExtra("validate_result") as ValidationResult2).result)

        val cancelled = chipIntro()
        cancelled.cancelScan()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertNull(shadowOf(cancelled).resultIntent)
    }
}
