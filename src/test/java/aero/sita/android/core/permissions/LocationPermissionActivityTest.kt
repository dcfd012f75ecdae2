package aero.sita.android.core.permissions

import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel
import aero.sita.tam.eta.ui.main.MainActivity
import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.IdDocument
import app.core.LocationUtil
import app.core.Note
import app.core.PassportRepository
import app.core.PlaceRepositoryImpl
import app.core.QuestionMapper
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import com.google.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the start: the main screen is started (it stops in onResume at its hidden flag); the
 * application form of a stored draft is opened with the last-step flag and stops in onCreate where it reads the
 * traveller key through a hidden string, as the code does. From there the test makes the calls onCreate would make
 * (the traveller, the restored draft, the draft's step: the review). The review's primary button asks for the
 * current address (ApplicationActivity.requestCurrentAddress): the location permission is asked, refused (rationale),
 * asked again and granted; the host's LocationManager is the device. The fix is read; its address lookup goes to the
 * Google geocoding client with the empty key the code gives it, which refuses it, so the lookup fails as the code
 * does: a second failure lets the traveller go on by hand.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionActivityTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val fine = Manifest.permission.ACCESS_FINE_LOCATION

    @Before
    fun openDatabase() {
        TestBackend.server
        unlockApp()
    }

    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    private fun reviewFromTheStart(): ApplicationActivity {
        val repository = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), QuestionMapper(context)))
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            "PA1000002", "P", "BEN", "CITIZEN", "CITIZEN<<BEN", "M", "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<BEN", null, true, null), false, travellerId)).await()
        val draft = repository.observeById(travellerId).await()!!
        draft.stage = ApplicationStage.REVIEW_APPLICATION
        repository.saveApplication(draft).await()

        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().also {
            assertThrows(UnsupportedOperationException::class.java) { it.resume() }
        }.get()
        val controller = Robolectric.buildActivity(ApplicationActivity::class.java,
            Intent(main, ApplicationActivity::class.java).putExtra("app-load_last_step", true))
        val stop = assertThrows(UnsupportedOperationException::class.java) { controller.create() }
        assertEquals("hidden: not decoded", stop.message)
        assertTrue(stop.stackTrace.any { it.className == ApplicationActivity::class.java.name && it.methodName == "onCreate" })
        val form = controller.get()
        ViewModelProvider(form)[ApplicationViewModel::class.java].apply {
            this.travellerId = travellerId
            reviewViewModel.travellerId = travellerId
            restore(repository.observeById(travellerId).await()!!)
        }
        controller.start().resume()
        form.navController.navigate(R.id.action_to_reviewApplicationFragment)
        idle()
        assertEquals(R.id.reviewApplicationFragment, form.navController.currentDestination?.id)
        return form
    }

    private fun ApplicationActivity.next() {
        findViewById<View>(R.id.root).findViewById<View>(R.id.primaryButton).performClick()
        idle()
    }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun reviewAsksForTheLocationRefusedThenGrantedReadsTheDevicesFix() {
        val form = reviewFromTheStart()
        form.next()
        val asked = shadowOf(form).lastRequestedPermission
        assertEquals(fine to 10011, asked.requestedPermissions[0] to asked.requestCode)

        shadowOf(form.packageManager).setShouldShowRequestPermissionRationale(fine, true)
        form.onRequestPermissionsResult(10011, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_DENIED))
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Allow Australian ETA App to access this device's location", message(rationale))
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNotSame(asked, shadowOf(form).lastRequestedPermission)
        assertEquals(fine, shadowOf(form).lastRequestedPermission.requestedPermissions[0])

        shadowOf(form.application).grantPermissions(fine)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = -33.8688; longitude = 151.2093 }
        shadowOf(form.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        form.onRequestPermissionsResult(10011, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        val read: LatLng = LocationUtil.lastLatLng!!
        assertEquals(-33.8688 to 151.2093, read.lat to read.lng)
        val review = ViewModelProvider(form)[ApplicationViewModel::class.java].reviewViewModel
        assertEquals(1 to false, review.locationRetryCount to review.manualEntry)

        // granted now: the next tap looks the fix up at once and fails again, so the address is entered by hand
        form.next()
        assertEquals(2 to true, review.locationRetryCount to review.manualEntry)
        assertEquals(R.id.reviewApplicationFragment, form.navController.currentDestination?.id)
    }

    @Test
    fun refusedForGoodOffersTheAppSettings() {
        val form = reviewFromTheStart()
        form.next()
        shadowOf(form.packageManager).setShouldShowRequestPermissionRationale(fine, false)
        form.onRequestPermissionsResult(10011, arrayOf(fine), IntArray(0))
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The Australian ETA App requires your location information to progress. Please change the location settings.",
            message(settings))
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val opened = shadowOf(form).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:" + form.packageName, opened.action to opened.dataString)
    }
}
