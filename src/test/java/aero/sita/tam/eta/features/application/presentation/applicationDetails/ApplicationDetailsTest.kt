package aero.sita.tam.eta.features.application.presentation.applicationDetails

import aero.sita.tam.eta.R
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.Address3
import app.core.ApplicationEntry
import app.core.ApplicationFormView
import app.core.ApplicationStage
import app.core.ContactModel
import app.core.DeclarationLookup
import app.core.HostTestApp
import app.core.PhoneNumber
import app.core.QuestionId
import app.core.QuestionView
import app.core.TravellerProfile
import app.core.VisaApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 3 of the status issue. ApplicationDetailsActivity reads its traveller key through a hidden string and
 * stops there, as the code does, and its application repository waits in the holding folder; the test goes
 * on from the screen's layout: what the screen's observers hand its form view (bindQuestions, the title,
 * bindProfile) for a submitted application.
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

    @Test
    fun submittedApplicationShowsItsAnswersAndTraveller() {
        form.bindQuestions(submitted(PhoneNumber("+61", "5550123", areaCode = "8")), DeclarationLookup())
        form.setApplicationTitle("Application submitted")
        form.bindProfile(TravellerProfile(9, "Jo Citizen", "03/02/1990"))

        assertEquals("Visitor", shown(R.id.travel_origin))
        assertEquals("No", shown(R.id.travel_criminal))
        assertEquals("1 Main Street\nPerth WA 6000, Australia", shown(R.id.travel_address))
        assertEquals("+61(8)5550123", shown(R.id.travel_phone))
        assertEquals("Sam Lee", shown(R.id.travel_contact))
        assertEquals("Application submitted", form.findViewById<TextView>(R.id.application_title).text.toString())
        assertEquals("Jo Citizen", form.findViewById<TextView>(R.id.traveller_name_tv).text.toString())
    }

    @Test
    fun missingPhoneHidesItsRowAndTapTarget() {
        form.bindQuestions(submitted(null), DeclarationLookup())

        assertEquals(View.GONE, answer(R.id.travel_phone).visibility)
        assertEquals(View.GONE, answer(R.id.travel_phone).findViewById<View>(R.id.tile_click_target).visibility)
        assertEquals(View.VISIBLE, answer(R.id.travel_contact).visibility)
    }
}
