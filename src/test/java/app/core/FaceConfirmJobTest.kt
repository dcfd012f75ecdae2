package app.core

import aero.sita.poc.regulatraveldocument.RegulaDocumentModule
import aero.sita.sif.awareface.AwareFaceConfig
import aero.sita.sif.awareface.AwareFaceModule
import aero.sita.sif.config.OptionalConfig
import aero.sita.sif.config.UiConfig
import aero.sita.sif.temp.SitaSDK
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import backend.TestBackend
import com.belvaza.facecapture.FaceCaptureDevice
import kotlinx.coroutines.runBlocking
import org.junit.After
import aero.sita.tam.eta.ui.application.ETAConfirmFaceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The SDK facade's face step. No class of the app calls SitaSDK.init: it is the library's
 * entry for a host app, so the test plays that host and hands it the app's own modules (the
 * document module RegulaDocumentModule and the face module AwareFaceModule). The face screen
 * (FaceCaptureActivity3, the facade's intro class) and the confirm screen (FaceCaptureActivity2,
 * its capture class) are opened with the extras that the facade's workflow gives them (profile id,
 * workflow name). The capture runs through FaceCaptureActivity and the camera stand-in as in FaceCaptureJobTest;
 * the Application is the manifest's. The second test runs the facade's own face workflow
 * (DocumentWorkflowActivity), which builds those intents itself.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceConfirmJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() {
        FaceCaptureDevice.setImage(null)
        TestBackend.server
        // The facade and the thresholds are process-wide: the next test starts without them.
        for (name in listOf("applicationContext", "documentModule", "faceModule", "uiConfig", "optionalConfig")) {
            SitaSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        JsonStore.load("{}")
        VerificationThresholds.loadThresholds(30)
    }

    @Test
    fun aRefusedFaceIsRetakenUpToTheLimitThenComparedShownAndAccepted() {
        val camera = TestFaces.frame()
        initFacade()
        // The profile the workflow made, with the passport read before the face step (its chip photo).
        runBlocking {
            val db = ProfileDatabaseProvider.getDatabase()
            db.historyTable().insert(SyncRecord(id = 7L))
            db.credentialTable().insert(ProfileModel(photoBase64 = Base64.encodeToString(camera, Base64.NO_WRAP), lastSyncedOn = 7L))
        }
        // As the workflow does before the face step, for the holder's age.
        VerificationThresholds.loadThresholds(30)

        val screen = Robolectric.buildActivity(FaceCaptureActivity3::class.java,
            Intent(app, FaceCaptureActivity3::class.java).putExtra("arg_profile_id", 7L)).setup().get()
        val icon = icon(screen)
        assertEquals(0x7f130002, shadowOf(icon).createdFromResId)
        assertTrue(icon.intrinsicWidth > 0 && icon.intrinsicHeight > 0)
        FaceCaptureDevice.setImage(camera)

        // First capture: one still picture, judged a spoof, refused below the attempt limit.
        capture(screen)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val failed = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("We could not confirm that you are a live person", failed.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The retake reaches the limit: the face goes on to the comparison with the passport photo.
        capture(screen)
        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val stored = runBlocking { ProfileDatabaseProvider.getDatabase().sessionTable().getFacesByProfileId(7L) }
        assertEquals(listOf(false, false), stored.map { it.enabled })

        // The confirm screen shows the captured face; Confirm accepts it.
        val confirm = Robolectric.buildActivity(FaceCaptureActivity2::class.java,
            Intent(app, FaceCaptureActivity2::class.java).putExtra("arg_profile_id", 7L)
                .putExtra("arg_work_flow_name", "PROFILE")).setup().get()
        idle()
        assertTrue(nodes(confirm).any { it.config.getOrNull(SemanticsProperties.ContentDescription) != null })
        click(confirm, "Confirm")
        assertTrue(confirm.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)

        // The accepted face ends the workflow in the facade's registration screen for the profile.
        assertEquals(PassportRegistrationActivity::class.java, SitaSDK.profileRegisterClass)
        val registration = Robolectric.buildActivity(PassportRegistrationActivity::class.java,
            Intent(app, SitaSDK.profileRegisterClass).putExtra("arg_profile_id", 7L)).setup().get()
        idleUntil { nodes(registration).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Passport successfully registered." } == true } }
        click(registration, "Done")
        assertTrue(registration.isFinishing)
    }

    /**
     * A face unlike the passport photo (a grey portrait): below the DG2 threshold the comparison shows its
     * failure dialog, whose first button (ErrorDialogListener) closes it and ends the step as accepted.
     */
    @Test
    fun aFaceUnlikeThePassportPhotoShowsTheFailureDialog() {
        initFacade()
        runBlocking {
            val db = ProfileDatabaseProvider.getDatabase()
            db.historyTable().insert(SyncRecord(id = 8L))
            db.credentialTable().insert(ProfileModel(photoBase64 = TestFaces.portrait(60), lastSyncedOn = 8L))
        }
        val screen = Robolectric.buildActivity(FaceCaptureActivity3::class.java,
            Intent(app, FaceCaptureActivity3::class.java).putExtra("arg_profile_id", 8L)).setup().get()
        FaceCaptureDevice.setImage(TestFaces.frame())
        capture(screen)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val liveness = ShadowDialog.getLatestDialog() as AlertDialog
        liveness.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        capture(screen)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val failed = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(failed !== liveness)
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { screen.isFinishing }
        assertTrue(!failed.isShowing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    /**
     * The facade's face workflow (DocumentWorkflowActivity, workflow FACE: no profile, so no attempt
     * check) with the host's own confirm screen (AwareConfirmActivity as the capture class): the
     * capture is shown with its analysis, and leaving the confirmation sends the workflow back to a retake.
     */
    @Test
    fun theFaceWorkflowShowsTheCaptureAndItsConfirmationRetakes() {
        initFacade()
        SitaSDK.faceModule.introCustomisation = IntroCustomisation(captureClass = AwareConfirmActivity::class.java)
        FaceCaptureDevice.setImage(TestFaces.frame())
        val workflow = Robolectric.buildActivity(DocumentWorkflowActivity::class.java,
            Intent(app, DocumentWorkflowActivity::class.java).putExtra("arg_work_flow_name", "FACE")).setup().get()

        val first = shadowOf(workflow).nextStartedActivityForResult.intent
        assertEquals(FaceCaptureActivity3::class.java.name, first.component!!.className)
        val screen = Robolectric.buildActivity(FaceCaptureActivity3::class.java, first).setup().get()
        capture(screen)
        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        shadowOf(workflow).receiveResult(first, Activity.RESULT_OK, null)

        val confirmIntent = shadowOf(workflow).nextStartedActivityForResult.intent
        assertEquals(AwareConfirmActivity::class.java.name, confirmIntent.component!!.className)
        assertEquals("FACE", confirmIntent.getStringExtra("arg_work_flow_name"))
        val confirm = Robolectric.buildActivity(AwareConfirmActivity::class.java, confirmIntent).setup().get()
        idle()
        val texts = nodes(confirm).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        assertTrue(texts.containsAll(listOf("Face", "Face metrics", "Verification", "Decision", "SPOOF", "Workflow", "Charlie4")))
        click(confirm, "Use this photo")
        assertTrue(confirm.isFinishing)
        shadowOf(workflow).receiveResult(confirmIntent, shadowOf(confirm).resultCode, null)

        val retake = shadowOf(workflow).nextStartedActivityForResult.intent
        assertEquals(FaceCaptureActivity3::class.java.name, retake.component!!.className)
        assertTrue(retake.getBooleanExtra("arg_is_retake", false))
    }

    /**
     * The add-traveller chain's face confirmation (ETAConfirmFaceActivity), started by the held
     * ExtendAddTravellerActivity with its traveller id under a hidden extra key: its onCreate decodes
     * that key first and stops there, as the code does, before it shows the face and its buttons.
     */
    @Test
    fun theTravellerFaceConfirmationStopsAtItsHiddenTravellerKey() {
        val error = assertThrows(UnsupportedOperationException::class.java) {
            Robolectric.buildActivity(ETAConfirmFaceActivity::class.java,
                Intent(app, ETAConfirmFaceActivity::class.java)).create()
        }
        assertEquals("hidden: not decoded", error.message)
        assertTrue(error.stackTrace.any { it.className.startsWith(ETAConfirmFaceActivity::class.java.name) })
        assertTrue(error.stackTrace.any { it.className == CipherState::class.java.name })
    }

    /** The host app: the facade's settings and strings, then SitaSDK.init with the app's own modules. */
    private fun initFacade() {
        // One attempt, the capture workflows, a DG2 threshold for all ages.
        JsonStore.load("""{"faceCaptureMaxAttempt":1,"awareWorkflowFront":"Charlie4","awareWorkflowRear":"Delta6",
            "verificationThreshold_DG2":[{"min":0,"max":150,"threshold":0.9}]}""")
        val strings = """{"en":{"live_face_capture_primary":"Take a selfie",
            "live_face_capture_liveness_failed_desc":"We could not confirm that you are a live person",
            "live_face_capture_liveness_failed_primary":"Try again","aware_confirm_face_confirm":"Use this photo"}}"""
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        SitaSDK.init(app, "", RegulaDocumentModule(IntroConfig(), CaptureOptions2(), emptyList(), false),
            AwareFaceModule(flowParams = DefaultFlowParams(), faceRepository = AwareFaceSource(AwareFaceConfig()),
                networkError = NetworkErrorDisplay(), enableLogs = false),
            uiConfig = UiConfig(stringResources = strings), optionalConfig = OptionalConfig()) {}
        idleUntil { LanguageManager.translate(aero.sita.sif.resource.SIFResources.LIVE_FACE_CAPTURE_PRIMARY) == "Take a selfie" }
    }

    /** The screen's button, then the capture screen that the face module starts, until it closes. */
    private fun capture(screen: Activity) {
        click(screen, "Take a selfie")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FaceCaptureActivity::class.java.name, started.component!!.className)
        val capture = Robolectric.buildActivity(FaceCaptureActivity::class.java, started).setup()
        idleUntil { capture.get().isFinishing }
        capture.pause().stop().destroy()
        idle()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val compose = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val root = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root)
    }

    private fun click(activity: Activity, text: String) {
        idle()
        val button = nodes(activity).first {
            it.config.getOrNull(SemanticsActions.OnClick) != null &&
                it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
