package aero.sita.tam.eta.features.personalinfo

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.mpclibrary.Nationality
import aero.sita.tam.eta.features.personalinfo.presentation.PersonalInfoActivity
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import app.core.PostcodeFragment
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.core.Address3
import app.core.AutocompleteFieldView
import app.core.CardAsyncOps
import app.core.DatabaseManager
import app.core.InputField
import app.core.NationalityPickerView
import app.core.Note
import app.core.PersonDetails
import app.core.PersonalInfoFragment
import app.core.R
import app.core.TravellerDetailsViewModel
import app.core.TripRepository
import app.core.ValuePair
import app.core.data.await
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Issue 6, jobs 2 and 7: the personal-info stepper from the main screen that the start opens (it stops in
 * onResume at a hidden flag). The hub's openPersonalInfo stops at the intent's hidden key
 * (PersonalInfoJobsTest); the stepper built with the intent the hub would build, without that key, lays out
 * its stepper, whose start step PersonalInfoFragment is created, and then stops in onCreate at its own
 * hidden traveller key (its decoder finds no table), as the code does. From there the step is hosted in the
 * app's injecting base screen, which holds the stepper's shared TravellerDetailsViewModel as the stepper
 * does: country of birth and other names are entered (an empty name is refused), then the e-mail (a
 * malformed one refused), and the reviewed details are saved for the traveller with them.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoStepperTest {
    @Test
    fun stepperTakesCountryOfBirthOtherNamesAndEmailAndRefusesAnEmptyNameOrMalformedEmail() {
        TestBackend.server
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
        val note = Note(0, false, 0, 0, "1.0")
        note.id = CardAsyncOps.insertCard(note).await()!!
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() }
        val main = controller.get()

        val stepper = Robolectric.buildActivity(PersonalInfoActivity::class.java, Intent(main, PersonalInfoActivity::class.java))
        val stop = assertThrows(StringIndexOutOfBoundsException::class.java) { stepper.create() }
        assertTrue(stop.stackTrace.any { it.className.startsWith(PersonalInfoActivity::class.java.name) && it.methodName == "decode" })
        val navHost = stepper.get().supportFragmentManager.findFragmentById(R.id.profile_stepper) as NavHostFragment
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is PersonalInfoFragment)

        val host = Robolectric.buildActivity(AutoInjectActivity::class.java).setup().get()
        val shared = ViewModelProvider(host, host.viewModelFactory)[TravellerDetailsViewModel::class.java]
        shared.travellerId = note.id
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PersonalInfoFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        host.findViewById<NationalityPickerView>(R.id.countryPicker).onNationalitySelected(Nationality("AUS", "Australia"))
        assertEquals(ValuePair("AUS", "Australia"), shared.detailsRepository.state.value!!.location)

        val form = host.findViewById<View>(R.id.noAliasCtn)
        assertEquals(View.GONE, form.visibility)
        val yes = host.findViewById<RadioButton>(R.id.button1)
        assertEquals("Yes", yes.text)
        yes.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, form.visibility)
        assertTrue(shared.loadingState.value!!)

        val submit = host.findViewById<Button>(R.id.submit_btn)
        host.findViewById<AutocompleteFieldView>(R.id.genderDropdown).autoCompleteView.setText("F")
        host.findViewById<AutocompleteFieldView>(R.id.reasonDropdown).autoCompleteView.setText("Marriage")
        val familyName = host.findViewById<InputField>(R.id.family_name_field)
        familyName.text = ""
        host.findViewById<InputField>(R.id.given_name_field).text = "JANE"
        assertFalse(submit.isEnabled)
        familyName.text = "SMITH"
        assertTrue(submit.isEnabled)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(PersonDetails("JANE", "SMITH", "F", "Marriage")), shared.detailsRepository.state.value!!.sections)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.alias_rv).visibility)

        // the e-mail step (the graph's verify step): a malformed address is refused, a good one is kept and
        // readies the step, whose continue opens VerifyActivity for it (VerifyActivityTest)
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, PostcodeFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val email = host.findViewById<EditText>(R.id.postcode_edit_text)
        email.setText("jane@")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(host.getString(R.string.postcode_not_valid), host.findViewById<TextInputLayout>(R.id.textInputLayout).error)
        assertFalse(shared.loadingState.value!!)
        email.setText("jane@example.org")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shared.loadingState.value!!)
        val state = shared.detailsRepository.state.value!!
        assertEquals("jane@example.org", state.note)

        // the home step's address (its fragment is held), then the review's save
        val reviewed = state.copy(address = Address3("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"))
        assertTrue(shared.travellerRepository.searchApplications(note.id, reviewed, note).await()!!)
        val saved = TripRepository().getPersonalInfo(note.id).await()
        assertNotNull(saved)
        assertEquals("AUS", saved!!.countryOfBirth)
        assertEquals(listOf("SMITH"), saved.residences.map { it.familyName })
    }
}
