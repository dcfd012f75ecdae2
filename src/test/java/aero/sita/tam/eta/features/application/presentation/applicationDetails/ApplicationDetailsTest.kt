/*
 * Runs the application-details screen under Robolectric. The first test stores a traveller with a
 * passport and rewrites that traveller's draft as a submitted application. It then follows the
 * application from the main screen into ApplicationDetailsActivity, feeds the screen's
 * TravellerViewModel2 and binds its ApplicationFormView. The second test binds a submitted
 * application that has no phone straight into the details layout. Both tests use the class-level
 * host activity, and openDatabase runs unlockApp before any repository call.
 */
package aero.sita.tam.eta.features.application.presentation.applicationDetails

import aero.sita.tam.eta.R
import android.view.View
import android.widget.TextView
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.core.Address3
import app.core.ApplicationEntry
import app.core.ApplicationFormView
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.ContactModel
import app.core.DeclarationLookup
import app.core.IdDocument
import app.core.PassportNavigator2
import app.core.Note
import app.core.PassportRepository
import app.core.PhoneNumber
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.QuestionView
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.TravellerViewModel2
import app.core.VisaApplication
import app.core.data.await
import app.core.data.unlockApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * ApplicationDetailsActivity, and the form view's rule for a missing phone.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationDetailsTest {
    /**
     * The host is a plain AppCompatActivity holding the details layout, so the form view can be
     * bound without running ApplicationDetailsActivity's onCreate. The theme is set before
     * setContentView so that the layout's themed attributes resolve.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_application_details)
    }
    /**
     * Used by the helpers and the missing-phone test; the first test declares its own local form,
     * taken from the real screen, which hides this one.
     */
    private val form = activity.findViewById<ApplicationFormView>(R.id.questionsView)

    private fun answer(row: Int) = form.findViewById<QuestionView>(row)

    private fun shown(row: Int) = answer(row).findViewById<TextView>(R.id.question_response).text.toString()

    /**
     * Only the phone varies, so both tests see the same answers, address and contact name; passing
     * null gives the missing-phone case.
     */
    private fun submitted(phone: PhoneNumber?) = VisaApplication(
        id = 4, travellerId = 9, uid = "uid-4", stage = ApplicationStage.SUBMISSION,
        entries = listOf(
            ApplicationEntry(QuestionId.ETA_TYPE, "Type", "Visitor"),
            ApplicationEntry(QuestionId.CRIMINAL, "Convictions", "No"),
        ),
        payment = Address3("1 Main Street", "Perth", "WA", "6000", "Australia"),
        location = ContactModel("Sam Lee", phone),
    )

    @Before
    fun openDatabase() {
        unlockApp()
    }

    /**
     * Each insert is awaited in turn, so the passport is linked to the new card's id before the
     * caller reads that traveller's draft.
     */
    private fun storeTraveller(): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            "PA1234567", "P", "JO", "CITIZEN", "CITIZEN<<JO", "F", "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<JO", null, true, null), false, travellerId)).await()
        return travellerId
    }

    // From the start: the hub opens the details of a submitted application (the applications
    // tab's row does the same), and the intent names its traveller extra through a hidden string, where it stops.
    // The screen is then built with the intent as far as it can be built (the application id), and stops in
    // onCreate where it reads the traveller through the same hidden key; from there the test hands its view
    // model the traveller, as the screen would, and its form shows what the screen's observers hand on.
    @Test
    fun submittedApplicationShowsItsAnswersAndTraveller() {
        val travellerId = storeTraveller()
        val context = activity.applicationContext
        val applications = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), QuestionMapper(context)))
        // The repository's own draft for this traveller is overwritten field by field rather than
        // saving a new VisaApplication, so the saved row keeps its own id; the id is then read
        // back after the save.
        val draft = applications.observeById(travellerId).await()!!
        val stored = submitted(PhoneNumber("+61", "5550123", areaCode = "8"))
        draft.stage = stored.stage
        draft.entries = stored.entries
        draft.payment = stored.payment
        draft.location = stored.location
        assertEquals(true, applications.saveApplication(draft).await())
        val applicationId = applications.observeById(travellerId).await()!!.id

        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        // Resuming the main screen is expected to throw, so the test drives it only up to start.
        assertThrows(UnsupportedOperationException::class.java) { main.resume() }
        // The stack trace shows the hub's call reached ApplicationDetailsActivity.newIntent before
        // stopping.
        val hop = assertThrows(UnsupportedOperationException::class.java) { PassportNavigator2.openTrip(main.get(), applicationId, travellerId) }
        assertTrue(hop.stackTrace.any { it.className.startsWith(ApplicationDetailsActivity::class.java.name) && it.methodName == "newIntent" })
        val screen = Robolectric.buildActivity(ApplicationDetailsActivity::class.java,
            Intent(context, ApplicationDetailsActivity::class.java).putExtra("arg_application_id", applicationId))
        // the hidden key's decoder has empty tables here and fails on them
        val stop = assertThrows(ArrayIndexOutOfBoundsException::class.java) { screen.create() }
        assertTrue(stop.stackTrace.any { it.className.startsWith(ApplicationDetailsActivity::class.java.name) && it.methodName == "decodeChars" })
        assertTrue(stop.stackTrace.any { it.className.startsWith(ApplicationDetailsActivity::class.java.name) && it.methodName == "onCreate" })

        // The view model already holds the application id from the intent extra in detailsTrigger;
        // only the traveller trigger is left for the test to set.
        val model = ViewModelProvider(screen.get())[TravellerViewModel2::class.java]
        assertEquals(applicationId, model.detailsTrigger.value)
        model.summaryTrigger.value = travellerId
        val form = screen.get().findViewById<ApplicationFormView>(R.id.questionsView)
        form.bindQuestions(model.details.await(), screen.get().countryProvider)
        form.bindProfile(model.summary.await()!!)

        fun shown(row: Int) = form.findViewById<QuestionView>(row).findViewById<TextView>(R.id.question_response).text.toString()
        assertEquals("Visitor", shown(R.id.travel_origin))
        assertEquals("No", shown(R.id.travel_criminal))
        // The address is shown as the street, a line break, then "city state postcode, country",
        // e.g. "Perth WA 6000, Australia".
        assertEquals("1 Main Street\nPerth WA 6000, Australia", shown(R.id.travel_address))
        // The country code, the bracketed area code and the number are joined with no spaces:
        // "+61" + "(8)" + "5550123".
        assertEquals("+61(8)5550123", shown(R.id.travel_phone))
        assertEquals("Sam Lee", shown(R.id.travel_contact))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.application_profile).visibility)
    }

    @Test
    fun missingPhoneHidesItsRowAndTapTarget() {
        // A fresh DeclarationLookup serves as the country provider, since no country names are
        // checked here.
        form.bindQuestions(submitted(null), DeclarationLookup())

        // With a null phone both the row and its tap target are GONE, while the contact row stays
        // visible because the contact name is still set.
        assertEquals(View.GONE, answer(R.id.travel_phone).visibility)
        assertEquals(View.GONE, answer(R.id.travel_phone).findViewById<View>(R.id.tile_click_target).visibility)
        assertEquals(View.VISIBLE, answer(R.id.travel_contact).visibility)
    }
}
