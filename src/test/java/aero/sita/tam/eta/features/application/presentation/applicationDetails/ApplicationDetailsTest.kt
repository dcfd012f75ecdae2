package aero.sita.tam.eta.features.application.presentation.applicationDetails

import aero.sita.tam.eta.R
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.Address3
import app.core.ApplicationEntry
import app.core.ApplicationFormView
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.ContactModel
import app.core.DatabaseManager
import app.core.DeclarationLookup
import app.core.HostTestApp
import app.core.IdDocument
import app.core.NameAliasMapper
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
import app.core.TravelerProfileConverter
import app.core.TravellerPlaceRepository
import app.core.TravellerViewModel2
import app.core.TripRepository
import app.core.VisaApplication
import app.core.data.await
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 3 of the status issue. ApplicationDetailsActivity reads its traveller key through a hidden string and
 * stops there, as the code does (the app's Dagger graph that would build its view model waits in the holding
 * folder); the test goes on from there: the screen's view model, TravellerViewModel2, on the repositories of
 * the build reads a stored application and its traveller, and the screen's form view shows them as the
 * screen's observers hand them on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class ApplicationDetailsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_application_details)
    }
    private val form = activity.findViewById<ApplicationFormView>(R.id.questionsView)

    private fun answer(row: Int) = form.findViewById<QuestionView>(row)

    private fun shown(row: Int) = answer(row).findViewById<TextView>(R.id.question_response).text.toString()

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
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
    }

    private fun storeTraveller(): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            "PA1234567", "P", "JO", "CITIZEN", "CITIZEN<<JO", "F", "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<JO", null, true, null), false, travellerId)).await()
        return travellerId
    }

    @Test
    fun submittedApplicationShowsItsAnswersAndTraveller() {
        val travellerId = storeTraveller()
        val context = activity.applicationContext
        val applications = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), QuestionMapper(context)))
        val draft = applications.observeById(travellerId).await()!!
        val stored = submitted(PhoneNumber("+61", "5550123", areaCode = "8"))
        draft.stage = stored.stage
        draft.entries = stored.entries
        draft.payment = stored.payment
        draft.location = stored.location
        assertEquals(true, applications.saveApplication(draft).await())
        val applicationId = applications.observeById(travellerId).await()!!.id

        val model = TravellerViewModel2(TravellerPlaceRepository(TravelerProfileConverter(NameAliasMapper(context)), TripRepository()), applications)
        model.detailsTrigger.value = applicationId
        model.summaryTrigger.value = travellerId
        form.bindQuestions(model.details.await(), DeclarationLookup())
        form.bindProfile(model.summary.await()!!)

        assertEquals("Visitor", shown(R.id.travel_origin))
        assertEquals("No", shown(R.id.travel_criminal))
        assertEquals("1 Main Street\nPerth WA 6000, Australia", shown(R.id.travel_address))
        assertEquals("+61(8)5550123", shown(R.id.travel_phone))
        assertEquals("Sam Lee", shown(R.id.travel_contact))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.application_profile).visibility)
    }

    @Test
    fun missingPhoneHidesItsRowAndTapTarget() {
        form.bindQuestions(submitted(null), DeclarationLookup())

        assertEquals(View.GONE, answer(R.id.travel_phone).visibility)
        assertEquals(View.GONE, answer(R.id.travel_phone).findViewById<View>(R.id.tile_click_target).visibility)
        assertEquals(View.VISIBLE, answer(R.id.travel_contact).visibility)
    }
}
