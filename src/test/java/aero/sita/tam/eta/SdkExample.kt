package aero.sita.tam.eta

import aero.sita.poc.regulatraveldocument.RegulaDocumentModule
import aero.sita.sif.awareface.AwareFaceConfig
import aero.sita.sif.awareface.AwareFaceModule
import aero.sita.sif.config.OptionalConfig
import aero.sita.sif.config.UiConfig
import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.core.AwareFaceSource
import app.core.CaptureOptions2
import app.core.ConfigKey
import app.core.DefaultFlowParams
import app.core.DocumentWorkflowActivity
import app.core.IntroConfig
import app.core.JsonStore
import app.core.LanguageManager
import app.core.NetworkErrorDisplay
import app.core.Preferences
import com.ralnevio.documentreader.api.ReaderSession
import com.ralnevio.documentreader.api.StandInDevice
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's example of the SDK facade (aero.sita.sif.temp.SitaSDK), a library inside the app whose
 * entry SitaSDK.init no class of the app calls. [start] is a host app's part: the facade initialised
 * with the app's own modules (the document module RegulaDocumentModule, set up as the app's scan
 * service RegulaDocumentScanner sets it up, and the face module AwareFaceModule) and the host's texts,
 * then the enrolment workflow (DocumentWorkflowActivity) started. The rest plays the user and the
 * devices under Robolectric, with the manifest's Application: the passport scan screen finds the
 * reader refused (no licence) and says so; behind that refusal, as the tests do, the scanner
 * completion that the module registers gets a page read by the stand-in device; the review screen's
 * Confirm stores it and the workflow opens the face screen. Each screen's and dialog's texts are printed.
 * Run it with: mvn -o -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    companion object {
        /** The host's texts for the SDK's screens that the workflow shows here (language, then key). */
        val STRINGS = """{"en":{
            "scan_travel_document_passport_title":"Scan your passport",
            "scan_travel_document_passport_header":"Scan the photo page of your passport",
            "scan_travel_document_passport_subheader":"Hold the photo page flat inside the frame",
            "scan_travel_document_passport_primary":"Scan passport",
            "scan_travel_document_passport_unable_to_load_title":"Scanner unavailable",
            "scan_travel_document_passport_unable_to_load_desc":"The document reader could not be started.",
            "scan_travel_document_passport_unable_to_load_primary":"Close",
            "live_face_capture_title":"Your face",
            "live_face_capture_header":"Take a photo of your face",
            "live_face_capture_subheader":"Face the camera in good light",
            "live_face_capture_primary":"Take a selfie"}}"""

        /** The host's part: SitaSDK.init with the app's own modules, then the workflow started. */
        @JvmStatic
        fun start(host: Context) {
            val preferences = Preferences.getPreferences()
            JsonStore.load(preferences.getString(ConfigKey.APP_CONFIG.value, null))
            val documents = RegulaDocumentModule(IntroConfig(regulaDbJson = preferences.getString(ConfigKey.REGULA_DB.value, null)),
                CaptureOptions2(), emptyList(), false)
            val faces = AwareFaceModule(flowParams = DefaultFlowParams(), faceRepository = AwareFaceSource(AwareFaceConfig()),
                networkError = NetworkErrorDisplay(), enableLogs = false)
            SitaSDK.init(host, "", documents, faces, uiConfig = UiConfig(stringResources = STRINGS),
                optionalConfig = OptionalConfig()) { ready -> println("Document reader ready: $ready") }
            host.startActivity(Intent(host, DocumentWorkflowActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private val mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F3404159ZE184226B<<<<<16"

    @Test
    fun run() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        start(app)
        val end = System.currentTimeMillis() + 10_000
        while (LanguageManager.translate(SIFResources.LIVE_FACE_CAPTURE_PRIMARY) == "Undefined" && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        val workflow = Robolectric.buildActivity(DocumentWorkflowActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val scan = shadowOf(workflow).nextStartedActivityForResult.intent
        val scanScreen = show(Robolectric.buildActivity(Class.forName(scan.component!!.className).asSubclass(Activity::class.java), scan).setup().get())
        click(scanScreen, LanguageManager.translate(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_PRIMARY))
        println("Dialog:")
        print(ShadowDialog.getLatestDialog().window!!.decorView)

        println("Behind the refused reader: the stand-in device reads the page")
        SitaSDK.documentModule.scanTravelDocument(TravelDocumentType.PASSPORT) {}
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage(mrz, null), null)
        shadowOf(workflow).receiveResult(scan, Activity.RESULT_OK, Intent())

        val review = shadowOf(workflow).nextStartedActivityForResult.intent
        val reviewScreen = show(Robolectric.buildActivity(Class.forName(review.component!!.className).asSubclass(Activity::class.java), review).setup().get())
        click(reviewScreen, "Confirm")
        shadowOf(workflow).receiveResult(review, shadowOf(reviewScreen).resultCode, shadowOf(reviewScreen).resultIntent)

        val face = shadowOf(workflow).nextStartedActivityForResult.intent
        show(Robolectric.buildActivity(Class.forName(face.component!!.className).asSubclass(Activity::class.java), face).setup().get())
    }

    /** Prints the screen's class and the texts of its Compose semantics tree. */
    private fun show(screen: Activity): Activity {
        println("Screen: " + screen.javaClass.name)
        texts(screen).forEach { println("  $it") }
        return screen
    }

    private fun texts(screen: Activity) = nodes(screen).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun nodes(screen: Activity) = run {
        shadowOf(Looper.getMainLooper()).idle()
        fun root(view: View): RootForTest? = view as? RootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
        root(screen.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
    }

    private fun click(screen: Activity, label: String) {
        println("Click: $label")
        nodes(screen).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } && SemanticsActions.OnClick in node.config
        }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun print(view: View) {
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
