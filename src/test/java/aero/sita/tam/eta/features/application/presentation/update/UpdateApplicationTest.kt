package aero.sita.tam.eta.features.application.presentation.update

import aero.sita.tam.eta.R
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.ApplicationEntry
import app.core.ApplicationFormView
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.ConvictionViewModel
import app.core.DatabaseManager
import app.core.DeclarationLookup
import app.core.FormValidator
import app.core.IdDocument
import app.core.InputValidator
import app.core.Note
import app.core.PassportRepository
import app.core.PhoneValidator
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.QuestionView
import app.core.RecordTransformer
import app.core.RegexChecker
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.data.await
import com.google.i18n.phonenumbers.PhoneNumberUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 3: an answer edited from the review. The review's edit rows open UpdateApplicationActivity with the
 * question's ordinal; its onCreate reads the traveller key through a hidden string and stops there, as the
 * code does, so the test goes on from its view model: the edited step saves the draft as a review edit, and
 * the review's form view shows the changed answer.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateApplicationTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_application_details)
    }
    private val context = activity.applicationContext
    private val validator = FormValidator(PhoneValidator(PhoneNumberUtil.getInstance()), InputValidator(RegexChecker()), RegexChecker())

    private fun repository() = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), QuestionMapper(context)))

    @Before
    fun openDatabase() {
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
    }

    /** A traveller whose draft waits on the review with a conviction answered "Yes". */
    private fun reviewedDraft(): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            "PA7654321", "P", "LEE", "CITIZEN", "CITIZEN<<LEE", "M", "1985-04-03", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<LEE", null, true, null), false, travellerId)).await()
        val draft = repository().observeById(travellerId).await()!!
        draft.stage = ApplicationStage.REVIEW_APPLICATION
        draft.entries = listOf(ApplicationEntry(QuestionId.CRIMINAL, "Convictions", "Yes"))
        assertEquals(true, repository().saveApplication(draft).await())
        return travellerId
    }

    private fun updateModel(travellerId: Long, question: QuestionId) = UpdateApplicationViewModel().apply {
        criminalConvictionsViewModel = ConvictionViewModel(context, validator).apply { applicationDataProvider = repository() }
        this.travellerId = travellerId
        currentTypeIndex = question.ordinal
    }

    @Test
    fun editedAnswerIsSavedAndTheReviewShowsItChanged() {
        val travellerId = reviewedDraft()
        val model = updateModel(travellerId, QuestionId.CRIMINAL)
        model.criminalConvictionsViewModel.convictionAnswer.value = "No"

        assertEquals(true, model.validateCurrentApplication().await())

        val saved = repository().observeById(travellerId).await()!!
        // a review edit goes back to the review, with the answer replaced in place
        assertEquals(ApplicationStage.REVIEW_APPLICATION, saved.stage)
        assertEquals(listOf(QuestionId.CRIMINAL to "No"), saved.entries.map { it.kind to it.hint })
        val form = activity.findViewById<ApplicationFormView>(R.id.questionsView)
        form.bindQuestions(saved, DeclarationLookup())
        assertEquals("No", form.findViewById<QuestionView>(R.id.travel_criminal).findViewById<TextView>(R.id.question_response).text.toString())
    }

    @Test
    fun questionWithNoStepToEditFailsTheUpdateAndKeepsTheDraft() {
        val travellerId = reviewedDraft()
        // the location is answered on the type-and-location step; the update screen has no view model for it
        assertEquals(false, updateModel(travellerId, QuestionId.LOCATION).validateCurrentApplication().await())
        assertEquals(listOf(QuestionId.CRIMINAL to "Yes"), repository().observeById(travellerId).await()!!.entries.map { it.kind to it.hint })
    }
}
