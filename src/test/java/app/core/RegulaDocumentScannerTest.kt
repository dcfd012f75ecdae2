package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import aero.sita.tam.eta.SdkExample
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.core.data.unlockApp
import com.ralnevio.documentreader.api.ReaderSession
import com.ralnevio.documentreader.api.StandInDevice
import org.junit.After
import org.junit.Assert.assertEquals
import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The document scan service the app registers (RegulaDocumentScanner over the SDK facade's
 * document module): the reader's licence is refused, so the scan begins behind it, at the scanner
 * completion the module registers, called with the page the stand-in device read; then the chip read
 * screen of the facade's flow, whose failed reads offer a retry until the configured last attempt.
 */
@RunWith(RobolectricTestRunner::class)
class RegulaDocumentScannerTest {
    private val line1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
    private val line2 = "L898902C36UTO7408122F3404159ZE184226B<<<<<16"

    /** The facade and the profile database are the app's singletons: later tests in this JVM find them as before this one. */
    @After
    fun clearFacade() {
        for (name in listOf("applicationContext", "documentModule", "faceModule", "uiConfig", "optionalConfig", "analytics")) {
            SitaSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        ProfileDatabaseProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The scan service the start registers, prepared as the splash screen's view model prepares it. */
    private fun startedService(): SessionService =
        ServiceLocator.sessionService.also {
            ServiceLocator.initialize()
            shadowOf(Looper.getMainLooper()).idle()
        }

    // The review screens as the facade's module starts them: its scan intro opens the passport scan
    // screen, whose scan button finds the reader not ready (the licence is refused) and says so, as the code does.
    // The intro is opened over the main screen that the start opens (it stops in onResume at a hidden flag).
    @Test
    fun moduleScanIntroOpensThePassportScreenWhichFindsTheReaderRefused() {
        startedService()
        unlockApp()
        val main = Robolectric.buildActivity(aero.sita.tam.eta.ui.main.MainActivity::class.java).create().start().get()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        SitaSDK.documentModule.showScanIntro(main)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PassportScanActivity::class.java.name, intent.component!!.className)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(PassportScanActivity::class.java, intent).setup().get()
        val icon = icon(screen)
        assertEquals(0x7f130009, shadowOf(icon).createdFromResId)
        assertTrue(icon.intrinsicWidth > 0 && icon.intrinsicHeight > 0)
        screen.onButtonClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    // The review screens through the README's example (SdkExample.start, a host's part: SitaSDK.init with the app's own modules,
    // then the facade's enrolment workflow DocumentWorkflowActivity started): the workflow makes a profile and opens
    // the passport scan screen, whose scan finds the reader refused (the licence) and says so in the host's texts.
    // Behind it, the scanner completion that the module registers gets the page the stand-in read, and the scan
    // screen's success (after the chip read) opens the review screen, which shows the scanned fields.
    // Rescan opens the scan screen again; Confirm stores the document under the profile, and the workflow goes on
    // to the face module's screen, in the host's texts. The scan screen's check rejects the page until it is stored.
    @Test
    fun profileWorkflowReviewsAndStoresTheScannedDocument() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        SdkExample.start(app)
        val end = System.currentTimeMillis() + 10_000
        while (LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_PRIMARY) == "Undefined" && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        val workflow = Robolectric.buildActivity(DocumentWorkflowActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var intro = shadowOf(workflow).nextStartedActivityForResult
        assertEquals(PassportScanActivity::class.java.name, intro.intent.component!!.className)
        val profileId = intro.intent.getLongExtra("arg_profile_id", -1L)
        assertTrue(profileId > 0)

        val scanScreen = Robolectric.buildActivity(PassportScanActivity::class.java, intro.intent).setup().get()
        scanScreen.onButtonClick()
        shadowOf(Looper.getMainLooper()).idle()
        val refused = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("The document reader could not be started.", refused.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        var page: ProfileModel? = null
        SitaSDK.documentModule.scanTravelDocument(TravelDocumentType.PASSPORT) { page = it }
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage("$line1\n$line2", null), null)
        shadowOf(Looper.getMainLooper()).idle()
        // The scan screen's check of the page compares it with the stored documents: none holds it yet.
        val check = { runBlocking { scanScreen.viewModel.checkFlow(page!!, TravelDocumentType.PASSPORT).single() } }
        assertEquals(DocumentCheck.Rejected, check())

        shadowOf(workflow).receiveResult(intro.intent, Activity.RESULT_OK, Intent())
        var review = shadowOf(workflow).nextStartedActivityForResult
        assertEquals(DocumentScanActivity::class.java.name, review.intent.component!!.className)
        val first = Robolectric.buildActivity(DocumentScanActivity::class.java, review.intent).setup().get()
        assertTrue(texts(first).containsAll(listOf("ERIKSSON", "ANNA MARIA", "L898902C3")))
        click(first, "Rescan")
        shadowOf(workflow).receiveResult(review.intent, shadowOf(first).resultCode, Intent())
        intro = shadowOf(workflow).nextStartedActivityForResult
        assertEquals(PassportScanActivity::class.java.name, intro.intent.component!!.className)

        shadowOf(workflow).receiveResult(intro.intent, Activity.RESULT_OK, Intent())
        review = shadowOf(workflow).nextStartedActivityForResult
        val second = Robolectric.buildActivity(DocumentScanActivity::class.java, review.intent).setup().get()
        click(second, "Confirm")
        assertEquals(Activity.RESULT_OK, shadowOf(second).resultCode)
        val stored = runBlocking { ProfileDatabaseProvider.getDatabase().credentialTable().getByProfileId(profileId) }.single()
        assertEquals("ERIKSSON", stored.surname)
        assertTrue(stored.verified)
        assertEquals(stored.id, shadowOf(second).resultIntent.getLongExtra("arg_travel_document_id", -1L))
        // Stored under the profile, the page's number and second MRZ line match the stored document's.
        assertEquals(DocumentCheck.Accepted, check())
        shadowOf(workflow).receiveResult(review.intent, Activity.RESULT_OK, shadowOf(second).resultIntent)
        val face = shadowOf(workflow).nextStartedActivityForResult.intent
        assertEquals(FaceCaptureActivity3::class.java.name, face.component!!.className)
        assertEquals(profileId, face.getLongExtra("arg_profile_id", -1L))
        val faceScreen = Robolectric.buildActivity(FaceCaptureActivity3::class.java, face).setup().get()
        assertTrue(texts(faceScreen).containsAll(listOf("Your face", "Take a photo of your face", "Take a selfie")))
    }

    // The example's workflow asked for a document that its document module has no screen for (a barcode): the
    // workflow says so and opens nothing.
    @Test
    fun workflowRefusesADocumentTheModuleHasNoScreenFor() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        SdkExample.start(app)
        val intent = shadowOf(app).nextStartedActivity
            .putExtra("arg_work_flow_name", "TRAVEL_DOCUMENT").putExtra("arg_document_type", TravelDocumentType.BARCODE)
        val workflow = Robolectric.buildActivity(DocumentWorkflowActivity::class.java, intent).setup().get()
        assertEquals("Need to implement scanBarcodeIntroClass", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(workflow).nextStartedActivity)
    }

    // The same in the profile workflow, which first makes the profile off the main thread: it says so and opens nothing.
    @Test
    fun profileWorkflowRefusesADocumentTheModuleHasNoScreenFor() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        SdkExample.start(app)
        val intent = shadowOf(app).nextStartedActivity.putExtra("arg_document_type", TravelDocumentType.BARCODE)
        val workflow = Robolectric.buildActivity(DocumentWorkflowActivity::class.java, intent).setup().get()
        assertEquals("Need to implement scanBarcodeIntroClass", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(workflow).nextStartedActivity)
    }

    // The other version's review screen TravelDocumentActivity (nothing in the tree starts it: built with the
    // profile extra its base reads) shows, under its title, the reader's results pager over the page the stand-in
    // read (through the app's scan service, behind the licence), and its Confirm stores the document as its base does.
    @Test
    fun travelDocumentReviewShowsTheReaderResultsAndConfirms() {
        val service = startedService()
        val profileId = runBlocking { ProfileDatabaseProvider.getDatabase().historyTable().insert(SyncRecord()) }
        service.scanDocument(ApplicationProvider.getApplicationContext())
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage("$line1\n$line2", null), null)
        shadowOf(Looper.getMainLooper()).idle()

        val intent = Intent(ApplicationProvider.getApplicationContext(), TravelDocumentActivity::class.java).putExtra("arg_profile_id", profileId)
        val screen = Robolectric.buildActivity(TravelDocumentActivity::class.java, intent).setup().get()
        val shown = texts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("Confirm details", "Overall", "Text", "Image", "RFID", "L898902C3", "1974-08-12")))
        click(screen, "Confirm")
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val stored = runBlocking { ProfileDatabaseProvider.getDatabase().credentialTable().getByProfileId(profileId) }.single()
        assertEquals(stored.id, shadowOf(screen).resultIntent.getLongExtra("arg_travel_document_id", -1L))
    }

    /** The nodes of a Compose screen's semantics tree, as an accessibility service reads them. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        fun root(view: View): RootForTest? = view as? RootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
        return root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
    }

    private fun texts(activity: Activity) =
        nodes(activity).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun click(activity: Activity, label: String) {
        nodes(activity).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } && SemanticsActions.OnClick in node.config
        }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scannedPageComesBackAsTheTravellersDocument() {
        val service = startedService()
        assertFalse(SitaSDK.documentModule.initialized())

        val scan = service.scanDocument(ApplicationProvider.getApplicationContext())
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage("$line1\n$line2", null), null)
        shadowOf(Looper.getMainLooper()).idle()

        val document = scan.value!!
        assertEquals("L898902C3", document.id)
        assertEquals("ANNA MARIA", document.givenName)
        assertEquals("ERIKSSON", document.familyName)
        assertEquals("1974-08-12", document.dateOfBirth)
        assertEquals("2034-04-15", document.dateOfExpiry)
        assertEquals("UTO", document.nationalityCode)
    }

    @Test
    fun cancelledScanGivesNoDocument() {
        val scan = startedService().scanDocument(ApplicationProvider.getApplicationContext())
        ReaderSession.scannerCompletion().onCompleted(3, null, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(scan.value)
    }

    // A document module whose config has a label provider still gives the fields the reader read.
    @Test
    fun labelProviderKeepsTheScannedFields() {
        startedService().scanDocument(ApplicationProvider.getApplicationContext())
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage("$line1\n$line2", null), null)
        shadowOf(Looper.getMainLooper()).idle()
        SitaSDK.documentModule = aero.sita.poc.regulatraveldocument.RegulaDocumentModule(IntroConfig(labelProvider = { "-" }), CaptureOptions2(), emptyList(), false)
        assertEquals("ERIKSSON", SitaSDK.documentModule.getTravelDocument().surname)
    }

    // The chip read screen over a scanned passport issued by the United States shows the US passport icon.
    @Test
    fun chipReadShowsTheUsIconForAUsPassport() {
        startedService().scanDocument(ApplicationProvider.getApplicationContext())
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage("${line1.replace("UTO", "USA")}\n$line2", null), null)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = Robolectric.buildActivity(TravelDocumentScanActivity::class.java).setup().get()
        assertEquals(R.drawable.ic_chip_read_passport_us, shadowOf(icon(screen)).createdFromResId)
    }

    @Test
    fun failedChipReadOffersRetryUntilTheLastAttempt() {
        Preferences.putString(ConfigKey.APP_CONFIG.value, """{"chipReadMaxAttempt": 2}""")
        startedService()
        val screen = Robolectric.buildActivity(TravelDocumentScanActivity::class.java).setup().get()

        screen.execute()
        val read = shadowOf(screen).nextStartedActivityForResult
        assertEquals(NfcChipReadActivity::class.java.name, read.intent.component?.className)
        shadowOf(screen).receiveResult(read.intent, 1000, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(screen.isFinishing)

        screen.execute()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, 1000, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}

/** The drawable that PermissionActivity2 shows in its icon's ImageView (the SDK scan and face screens' tests). */
internal fun icon(activity: Activity): android.graphics.drawable.Drawable {
    fun find(view: View): android.widget.ImageView? = view as? android.widget.ImageView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    return find(activity.window.decorView)!!.drawable
}
