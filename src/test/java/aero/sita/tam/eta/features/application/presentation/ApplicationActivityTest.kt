package aero.sita.tam.eta.features.application.presentation

import aero.sita.tam.eta.R
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.core.PassportNavigator2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job of issue 14, the application form's host: the hub opens it for a traveller (openTripAsTraveller) with
 * createIntentWithStep, which names the traveller extra through a hidden string and throws there, as
 * the code does. From the next point the code allows, the screen started on its own class (with the
 * last-step flag, which it reads in plain) is injected by the app's graph, lays out the form's
 * navigation host on its first step, and stops in onCreate where it reads the same hidden key.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationActivityTest {
    @Test
    fun hubOpensTheFormAsFarAsItsHiddenTravellerKey() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            PassportNavigator2.openTripAsTraveller(host, 7L, false)
        }

        val intent = Intent(host, ApplicationActivity::class.java).putExtra("app-load_last_step", false)
        val controller = Robolectric.buildActivity(ApplicationActivity::class.java, intent)
        assertThrows(UnsupportedOperationException::class.java) { controller.create() }
        assertEquals(R.id.typeAndLocationFragment, controller.get().navController.currentDestination?.id)
    }
}
