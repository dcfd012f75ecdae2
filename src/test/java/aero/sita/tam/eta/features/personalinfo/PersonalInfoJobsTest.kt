package aero.sita.tam.eta.features.personalinfo

import aero.sita.tam.eta.features.personalinfo.presentation.PersonalInfoActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import app.core.AddressFragment2
import app.core.FormInputView
import app.core.R
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.core.Address3
import app.core.AddressFormState
import app.core.AsyncDatabase
import app.core.CardAsyncOps
import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.NameChangeRecord
import app.core.Note
import app.core.NotificationChannel2
import app.core.PassportNavigator2
import app.core.PersonDetails
import app.core.PersonalInfo
import app.core.PhoneNumber
import app.core.PhoneType
import app.core.PostalAddress
import app.core.ScanViewModel
import app.core.TravellerDetailsViewModel
import app.core.TripRepository
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import java.util.EnumMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * With the Application of the manifest, from the main screen that the start opens (it
 * stops in onResume at a hidden flag). The personal-info stepper and the edit screens read the traveller id
 * under hidden keys as they open and stop there, as the code does; their jobs go on from the view model
 * (ScanViewModel) and repository (PersonalInfoRepository) that the app's graph hands the screens.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoJobsTest {
    @Before
    fun openDatabase() {
        TestBackend.server
        unlockApp()
    }

    private fun main(): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() }
        return controller.get()
    }

    /** A traveller whose personal details the stepper saved. */
    private fun storedTraveller(): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        AsyncDatabase.insertAsync(PersonalInfo(travellerId, "AUS", emptyList<NameChangeRecord>(),
            PostalAddress("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"), "jane@example.org",
            NotificationChannel2.Email, listOf(PhoneNumber("61", "400000000", PhoneType.MOBILE)))).await()
        return travellerId
    }

    // The hub opens the stepper for the traveller the add-traveller chain made; the stepper's intent names
    // the traveller's extra through a hidden string and stops there, as the code does (the stepper itself lays
    // out its start step and then stops at its own key: PersonalInfoStepperTest). Its review-and-save step (onPrimaryClick on review_info) saves the reviewed details through the
    // shared view model's repository, which refuses them until the traveller's card is handed over.
    @Test
    fun stepperOpensForTheTravellerAndTheReviewedDetailsAreSaved() {
        val note = Note(0, false, 0, 0, "1.0")
        note.id = CardAsyncOps.insertCard(note).await()!!
        val main = main()
        val stop = assertThrows(UnsupportedOperationException::class.java) { PassportNavigator2.openPersonalInfo(main, note.id) }
        assertEquals("hidden: not decoded", stop.message)
        assertTrue(stop.stackTrace.any { it.className.startsWith(PersonalInfoActivity::class.java.name) && it.methodName == "createIntent" })

        val shared = ViewModelProvider(main, main.viewModelFactory)[TravellerDetailsViewModel::class.java]
        val reviewed = AddressFormState(null, emptyList(), Address3("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"), "jane@example.org", emptyList())
        assertNull(shared.travellerRepository.searchApplications(note.id, reviewed, null).await())
        assertNull(TripRepository().getPersonalInfo(note.id).await())

        assertTrue(shared.travellerRepository.searchApplications(note.id, reviewed, note).await()!!)
        val record = TripRepository().getTraveller(note.id).await()!!
        assertTrue(record.traveller!!.flagged)
        assertEquals("jane@example.org", record.personalInfo!!.email)
        assertEquals("Sydney", record.personalInfo!!.contact.city)
    }

    // The contact-details screen stops at its hidden traveller key as it opens (ReviewStepTest opens it
    // from the review's edit button); its view model, as the graph hands it to the screen, saves the edited
    // other names and e-mail, and they are shown again; without a traveller nothing is saved.
    @Test
    fun editedOtherNamesAndEmailAreSavedAndShownAgain() {
        val travellerId = storedTraveller()
        val controller = Robolectric.buildActivity(UpdateContactDetailsActivity::class.java, Intent(main(), UpdateContactDetailsActivity::class.java))
        // its hidden-key decoder finds no table (StringIndexOutOfBoundsException), as the code has it
        val stop = assertThrows(RuntimeException::class.java) { controller.create() }
        assertTrue(stop.stackTrace.any { it.className.startsWith(UpdateContactDetailsActivity::class.java.name) && it.methodName == "decryptString" })
        val screen = controller.get()
        val editor = ViewModelProvider(screen, screen.viewModelFactory)[ScanViewModel::class.java]
        assertFalse(editor.submit().await()!!)

        editor.selectedId.value = travellerId
        val shown = editor.items.await()!!
        assertEquals("jane@example.org", shown.note)
        editor.selectedItem.value = shown.copy(note = "jane.citizen@example.org",
            sections = listOf(PersonDetails("JANE", "SMITH", "F", "Marriage")))
        assertTrue(editor.submit().await()!!)

        val again = ViewModelProvider(ViewModelStore(), screen.viewModelFactory)[ScanViewModel::class.java]
        again.selectedId.value = travellerId
        val saved = again.items.await()!!
        assertEquals("jane.citizen@example.org", saved.note)
        assertEquals(listOf("SMITH"), saved.sections.map { it.surname })
        assertEquals("Sydney", TripRepository().getPersonalInfo(travellerId).await()!!.contact.city)
    }

    // The contact-details screen hosts its address step AddressFragment2 in its layout and stops at its
    // hidden traveller key; the screen goes on with the traveller that key would name: the step shows the
    // stored address, a new one from the search dialog's manual form readies the save, the save finishes the
    // screen, and the screen opened again shows the changed address.
    @Test
    fun contactEditAddressStepShowsChangesAndSavesTheAddress() {
        // the calling codes and countries as the remote config loader sets them
        CountryRules.load(EnumMap(mapOf(CountryRuleKey.COUNTRY_AS_LOCATION to """{"en":{"AU":"Australia"}}""",
            CountryRuleKey.COUNTRY_CALLING_CODE to """{"en":[{"name":"Australia","iso2":"AU","iso3":"AUS","prefix":61}]}""")))
        val travellerId = storedTraveller()
        fun open(): Pair<UpdateContactDetailsActivity, FormInputView> {
            val controller = Robolectric.buildActivity(UpdateContactDetailsActivity::class.java, Intent(main(), UpdateContactDetailsActivity::class.java))
            val stop = assertThrows(RuntimeException::class.java) { controller.create() }
            assertTrue(stop.stackTrace.any { it.className.startsWith(UpdateContactDetailsActivity::class.java.name) && it.methodName == "decryptString" })
            val screen = controller.get()
            assertTrue(screen.supportFragmentManager.findFragmentById(R.id.scroll_container) is AddressFragment2)
            val editor = ViewModelProvider(screen, screen.viewModelFactory)[ScanViewModel::class.java]
            editor.selectedId.value = travellerId
            controller.start().resume()
            editor.items.await()
            shadowOf(Looper.getMainLooper()).idle()
            return screen to screen.findViewById(R.id.fivFirstName)
        }
        val (screen, address) = open()
        assertEquals("1 Main St\nSydney NSW 2000, Australia", address.text.toString())
        val save = screen.findViewById<Button>(R.id.button_Save)

        typeAddressByHand(screen, address, "9 Harbour Rd", "3000", "Melbourne")
        assertTrue(save.isEnabled)
        screen.findViewById<View>(R.id.button_DialogBottom).findViewById<Button>(R.id.primaryButton).performClick()
        val deadline = System.currentTimeMillis() + 5000
        while (!screen.isFinishing && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(screen.isFinishing)
        assertEquals("Melbourne", TripRepository().getPersonalInfo(travellerId).await()!!.contact.city)

        val (_, shownAgain) = open()
        assertTrue(shownAgain.text.toString().startsWith("9 Harbour Rd"))
    }
}
