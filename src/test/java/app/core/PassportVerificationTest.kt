package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import aero.sita.android.tam.ui.AddTravellerActivity
import aero.sita.android.tam.ui.PassportsActivity
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.data.unlockApp
import backend.TestBackend
import backend.TestBackend.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/**
 * A traveller's passports (PassportsActivity, AddTravellerActivity): each passport's chip face is
 * compared with the traveller's captured face through VerificationTracker, on the face comparison
 * the app registers and the backend replacement. The screens themselves stop where TravellerActivity
 * reads its traveller extra through a hidden string, so the tracker is driven as they call it.
 */
@RunWith(RobolectricTestRunner::class)
class PassportVerificationTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address; the start registers the face comparison. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    @Before
    fun start() {
        unlockApp()
        // The passports screen is in the foreground while it verifies.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        ConfigStore.store["verificationThreshold_DG2"] = """[{"min":-1,"max":150,"threshold":0.9}]"""
    }

    private fun traveller(chipFace: String, capturedFace: String, verified: Boolean): TravellerRecord {
        val id = await(CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")))!!
        val scan = ScanResult("PA1234567", "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02", "AUS", null,
            "2031-03-05", "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, chipFace, null, null,
            "P<AUSCITIZEN<<JANE", null, true, null)
        await(PassportRepository.insertPassport(IdDocument(scan, verified, id)))
        await(RecordAsyncOps.insertRecord(FaceCapture(LivenessResult(capturedFace, "0.9", 0.01, true, "{}", "enrol", "LIVE"), false, id)))
        return await(RecordQuery.getRecord(id))!!
    }

    /** After the face capture, AddTravellerActivity.finishCapture has the tracker compare the faces. */
    @Test
    fun verifiedPassportIsComparedWithTheCapturedFaceAndTheOutcomeStored() {
        val same = traveller(TestFaces.portrait(dark = 60), TestFaces.portrait(dark = 60), verified = true)
        assertEquals(VerificationTracker.VerificationStatus.SUCCESS, await(VerificationTracker().verify(same, true)))
        val stored = await(RecordRepository.existsAsync(same.travelDocument!!.single().id))
        assertEquals(true, stored)

        val other = traveller(TestFaces.portrait(dark = 60), TestFaces.portrait(dark = 200), verified = true)
        assertEquals(VerificationTracker.VerificationStatus.FAILURE, await(VerificationTracker().verify(other, true)))
    }

    @Test
    fun unverifiedPassportIsComparedOnceAndStoredWithoutAnAnswer() {
        // The passports screen, which verifies this way as it opens, stops at its hidden traveller key first.
        val stop = assertThrows(ArrayIndexOutOfBoundsException::class.java) { Robolectric.buildActivity(PassportsActivity::class.java).create() }
        assertTrue(stop.stackTrace.any { it.methodName == "resolveExtraKey" && it.className.startsWith("aero.sita.android.tam.ui.TravellerActivity") })
        val record = traveller(TestFaces.portrait(dark = 60), TestFaces.portrait(dark = 60), verified = false)
        val documentId = record.travelDocument!!.single().id
        val answer = VerificationTracker().verify(record, false)
        val deadline = System.currentTimeMillis() + 10_000
        while (await(RecordRepository.existsAsync(documentId)) != true && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(true, await(RecordRepository.existsAsync(documentId)))
        assertNull(answer.value)
    }

    /** PassportDetailsLauncher, as the profile screen opens it: past three other passports it refuses another. */
    @Test
    fun aFourthOtherPassportIsRefusedAndAnotherPassportIsAdded() {
        val context = BaseApplication.requireInstance()
        val profiles = PersonalInfoRepository(context, ApplicantDetailsMapper(AliasFormMapper(context), TravellerMapper2(), AddressMapper()),
            TravellerPlaceRepository(TravelerProfileConverter(NameAliasMapper(context)), TripRepository()))
        val navigator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TravelNavigator::class.java)) { _, _, _ -> null } as TravelNavigator
        val launcher = PassportDetailsLauncher(profiles, navigator)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)

        val traveller = traveller(TestFaces.portrait(dark = 60), TestFaces.portrait(dark = 60), verified = true).traveller!!.id
        fun addOther() = await(PassportRepository.insertPassport(IdDocument(ScanResult("PB${System.nanoTime()}", "P", "JANE", "CITIZEN",
            "CITIZEN<<JANE", "F", "1990-01-02", "NZL", null, "2031-03-05", "2021-03-05", null, "NZL", "PASSPORT OFFICE", "SYDNEY", "2",
            null, null, null, null, "P<NZLCITIZEN<<JANE", null, true, null), false, traveller)))
        addOther()
        launcher.openPassportDialog(activity, traveller, false)
        settle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddTravellerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(true, started.intent.getBooleanExtra("arg_additional_passport", false))
        assertEquals(10998, started.requestCode)

        // The open takes the profile once: a later change starts nothing again.
        addOther()
        settle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        addOther()
        launcher.openPassportDialog(activity, traveller, false)
        settle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(true, dialog.isShowing)
        assertEquals(context.getString(R.string.id_additional_passport_top_limit_exceeded_alert_msg),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    /** Lets the profile query answer on the main thread. */
    private fun settle() = repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
}
