package app.core

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.core.data.await
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Issue 15: the phone view's country picker opens from its field (OpenCountryPickerClickListener). */
@RunWith(RobolectricTestRunner::class)
class PhoneNumberViewTest {
    // From the start to the intended-address step: the main screen stops in onResume at its hidden flag,
    // ApplicationActivity at its hidden traveller key in onCreate; the test sets the traveller that onCreate would
    // read and goes on to the step. Tapping the phone view's country field opens the step's picker, which names its
    // layout by a number of the older numbering and stops there, as the code does.
    @Test
    fun theCountryFieldOpensThePicker() {
        TestBackend.server
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().also {
            assertThrows(UnsupportedOperationException::class.java) { it.resume() }
        }.get()
        val controller = Robolectric.buildActivity(ApplicationActivity::class.java,
            Intent(main, ApplicationActivity::class.java).putExtra("app-load_last_step", true))
        assertEquals("hidden: not decoded", assertThrows(UnsupportedOperationException::class.java) { controller.create() }.message)
        val form = controller.get()
        ViewModelProvider(form)[ApplicationViewModel::class.java].travellerId = travellerId
        controller.start().resume()
        form.navController.navigate(R.id.intendedAddressFragment)
        ShadowLooper.idleMainLooper()

        form.findViewById<PhoneNumberView>(R.id.phone_number_view).findViewById<View>(R.id.country_picker).performClick()
        val stop = assertThrows(Resources.NotFoundException::class.java) { ShadowLooper.idleMainLooper() }
        assertTrue(stop.stackTrace.any { it.className == PhoneCountryPickerDialog::class.java.name && it.methodName == "onCreateView" })
    }
}
