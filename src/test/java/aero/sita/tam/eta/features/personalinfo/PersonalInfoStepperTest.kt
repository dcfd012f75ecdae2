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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.data.unlockApp
import com.google.android.material.textfield.TextInputLayout
import app.core.PostcodeFragment
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.core.AddressFormDialog
import app.core.CountryInfo
import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.FormInputView
import app.core.PersonalInfoAddressFragment
import app.core.PhoneNumber
import app.core.PhoneNumberView
import app.core.PhoneType
import java.util.EnumMap
import org.junit.Assert.assertNull
import app.core.AutocompleteFieldView
import app.core.CardAsyncOps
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
 * The personal-info stepper from the main screen that the start opens (it stops in
 * onResume at a hidden flag). The hub's openPersonalInfo stops at the intent's hidden key
 * (PersonalInfoJobsTest); the stepper built with the intent the hub would build, without that key, lays out
 * its stepper, whose start step PersonalInfoFragment is created, and then stops in onCreate at its own
 * hidden traveller key (its decoder finds no table), as the code does. From there the step is hosted in the
 * app's injecting base screen, which holds the stepper's shared TravellerDetailsViewModel as the stepper
 * does: country of birth and other names are entered (an empty name is refused), the home address (through
 * the search dialog's manual form) and mobile phone (a number the calling code does not take is refused),
 * then the e-mail (a malformed one refused), and the reviewed details are saved for the traveller with them.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoStepperTest {
    @Test
    fun stepperTakesCountryOfBirthOtherNamesAndEmailAndRefusesAnEmptyNameOrMalformedEmail() {
        TestBackend.server
        TestBackend.online()
        // the calling codes and countries as the remote config loader sets them
        CountryRules.load(EnumMap(mapOf(CountryRuleKey.COUNTRY_AS_LOCATION to """{"en":{"AU":"Australia"}}""",
            CountryRuleKey.COUNTRY_CALLING_CODE to """{"en":[{"name":"Australia","iso2":"AU","iso3":"AUS","prefix":61}]}""")))
        unlockApp()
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
        // with fewer than three aliases the add button opens the form again; the reason list's last choice shows the
        // free-text reason; add-another closes the form. A gender chosen from its list re-checks the form.
        host.findViewById<Button>(R.id.add_other_alias_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, form.visibility)
        host.findViewById<AutocompleteFieldView>(R.id.reasonDropdown).autoCompleteView.setText("Marriage")
        host.findViewById<InputField>(R.id.given_name_field).text = "JANE"
        familyName.text = "SMITH"
        val gender = host.findViewById<AutocompleteFieldView>(R.id.genderDropdown).autoCompleteView
        gender.setText("F")
        assertFalse(submit.isEnabled)
        gender.onItemClickListener.onItemClick(null, null, 0, 0)
        assertTrue(submit.isEnabled)
        val reasons = host.findViewById<AutocompleteFieldView>(R.id.reasonDropdown).autoCompleteView
        reasons.onItemClickListener.onItemClick(null, null, reasons.adapter.count - 1, 0)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.otherReasonText).visibility)
        host.findViewById<Button>(R.id.add_another_alias_button).performClick()
        assertEquals(View.GONE, form.visibility)

        // the home step (the stepper's continue clears the shared ready flag before it opens it): a mobile number
        // that +61 does not take is refused and keeps the step from going on once the address from the search
        // dialog's manual form is in; the corrected number readies the step
        shared.isLoading.value = false
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, PersonalInfoAddressFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val mobile = host.findViewById<PhoneNumberView>(R.id.number_tv_mobile)
        mobile.onAction(CountryInfo("Australia", "AU", "AUS", 61))
        mobile.number.setText("4123")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(mobile.findViewById<TextInputLayout>(R.id.phone_number_layout).error)
        typeAddressByHand(host, host.findViewById(R.id.fivFirstName), "1 Main St", "2000", "Sydney")
        assertEquals("1 Main St, \n2000 Sydney , Australia", host.findViewById<FormInputView>(R.id.fivFirstName).text)
        assertFalse(shared.loadingState.value!!)
        mobile.number.setText("412345678")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(mobile.findViewById<TextInputLayout>(R.id.phone_number_layout).error)
        assertTrue(shared.loadingState.value!!)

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

        // the review's save
        assertTrue(shared.travellerRepository.searchApplications(note.id, state, note).await()!!)
        val saved = TripRepository().getPersonalInfo(note.id).await()
        assertNotNull(saved)
        assertEquals("AUS", saved!!.countryOfBirth)
        assertEquals(listOf("SMITH"), saved.residences.map { it.familyName })
        assertEquals(listOf("1 Main St", "Sydney", "2000", "Australia"), saved.contact.let { listOf(it.line1, it.city, it.postalCode, it.country) })
        assertEquals(listOf(PhoneNumber("+61", "412345678", PhoneType.MOBILE, "")), saved.travelHistory)
    }

    @Test
    fun otherNamesFormKeepsItsSubmitWhenTheStepViewIsRecreated() {
        // the next step replaces this one on the back stack, and going back builds the step's view again
        val host = Robolectric.buildActivity(AutoInjectActivity::class.java).setup().get()
        val shared = ViewModelProvider(host, host.viewModelFactory)[TravellerDetailsViewModel::class.java]
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PersonalInfoFragment()).commitNow()
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        host.supportFragmentManager.executePendingTransactions()
        host.supportFragmentManager.popBackStackImmediate()
        shadowOf(Looper.getMainLooper()).idle()

        host.findViewById<RadioButton>(R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val submit = host.findViewById<Button>(R.id.submit_btn)
        assertFalse(submit.isEnabled)
        host.findViewById<AutocompleteFieldView>(R.id.genderDropdown).autoCompleteView.setText("F")
        host.findViewById<AutocompleteFieldView>(R.id.reasonDropdown).autoCompleteView.setText("Marriage")
        host.findViewById<InputField>(R.id.given_name_field).text = "JANE"
        host.findViewById<InputField>(R.id.family_name_field).text = "SMITH"
        assertTrue(submit.isEnabled)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PersonDetails("JANE", "SMITH", "F", "Marriage")), shared.detailsRepository.state.value!!.sections)
    }
}

/** Opens the address search dialog from its field and types an Australian address into the dialog's manual form. */
internal fun typeAddressByHand(host: FragmentActivity, field: FormInputView, street: String, postcode: String, city: String) {
    field.editText!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val search = (host.supportFragmentManager.findFragmentByTag("search_address") as AddressFormDialog<*>).requireView()
    search.findViewById<View>(R.id.back_to_search_button).performClick()
    search.findViewById<EditText>(R.id.street_edittext).setText(street)
    search.findViewById<EditText>(R.id.zip_edittext).setText(postcode)
    search.findViewById<EditText>(R.id.city_edittext).setText(city)
    search.findViewById<NationalityPickerView>(R.id.country_nationality_layout).onNationalitySelected(Nationality("AU", "Australia"))
    search.findViewById<View>(R.id.title_text).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
